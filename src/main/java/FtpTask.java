/*
 * Runs one scheduled FTP task described by a row of the shared task table. It reads that row's
 * settings into static fields, connects and logs on, then hands the work to a get, put or delete
 * routine. That routine writes its results to the global output log, to the task's own log, and to
 * dynamic variables named after the task. FtpTask must call loadTaskData before logonToServer,
 * because logon uses profile, remoteDir, localDir and ftpType, and the three routines need the
 * connected client in ftp. All state is static and shared between runs, and only the entry method
 * is synchronized on the class.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class FtpTask
{
   /**
    * Resource bundle used both to find task-table columns by their localized heading and to get
    * the localized option words that ftpOption and ftpType are compared against.
    */
   static ResourceBundle messages=Globals.messages;
   static String sm_message, header, taskType, taskTitle, origFile="";
   static String profile, passive, remoteDir, remoteFile, remotePath, fileFilter;
   static String ftpType, ftpOption, username="", password="", dateValue, maintainTimestamp="false";
   static String periodType, comparisonType, localDir, localFile, localPath;
   static String appendToFilename="None", listStyle="Auto Detect";
   static String host="", port="", proxyHost="", proxyPort="", useProxy="false";
   static String tempExt="", locBackDir="", remBackDir="";
   static int taskModelTaskNumber, totalLogs, taskGlobal;
   static FTPClient ftp;
   static File taskLogFile;
   static long size;
   static Object[][] LogData, tempLogData;
   static Object maxLogRows;   
   /**
    * Column headings built from the bundle when the class is loaded, so a missing key fails class
    * initialisation rather than a single run.
    */
   static Object[] LogBookColumns={messages.getString("ftpType"),messages.getString("ftpFilename"),
             messages.getString("ftpFilepath"),messages.getString("ftpDateModified"),
             messages.getString("ftpDateTransferred"),messages.getString("ftpFilesize")};
   static Date modified;
   static boolean transferNew, logTransfer, transferNewLog, dateBased, subDirs, delSource, backupLocal,
                    backupRemote, tempFile;
   static ArrayList dirListArray;
   static String firewall, fireHost, firePort, fireUser, firePassword, fireType;
   public static int exitCode;

/**
 * Entry point for task row i. It returns -100 when the chosen routine transferred or deleted at
 * least one file, 0 when it did nothing or no option matched, and a positive code when a step
 * failed (see exitCode in the methods below).
 */
public static synchronized int FtpTask(int i)
{
     taskModelTaskNumber=i;
     try
     {
         // The fields are static and keep their values from the previous task, so these defaults
         // are restored before the row is read; settings that the row leaves out then fall back to
         // them.
         subDirs=false;
         exitCode=0;
         dateBased=false;
         username="";
         password="";
         passive="false";
         delSource=false;
         backupLocal=false;
         backupRemote=false;
         tempFile=false;
         transferNew=false;
         logTransfer=false;
         appendToFilename="None";
         // This value only lasts until logonToServer replaces it with the list style that Connect
         // reports.
         listStyle="false";
         host="";
         port="";
         proxyHost="";
         proxyPort="";
         useProxy="false";
         // Default age value, used only when the date-based option in par8 has no second token.
         dateValue="1000";

         // Columns are located by localized heading name, so the table and the bundle must agree
         // on the text.
         taskType=Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
         taskTitle=Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
         // Prefix for error lines written by this method and by loadTaskData.
         header=taskType+" - "+taskTitle+Globals.line;
         // Per-task log named after the title under a relative TaskLogs folder. It must be set
         // before any logResponseData call, because that method writes to it.
         taskLogFile=new File("TaskLogs"+File.separator+taskTitle);


         // Both helpers set exitCode themselves before returning false, so the code they chose is
         // returned as is.
         if(!loadTaskData())    return exitCode;

         if(!logonToServer())   return exitCode;

         // The routine's result is returned directly rather than through exitCode. The finally
         // block still runs, but each routine has already disconnected, so isConnected is false
         // and the client is not closed a second time.
         if(ftpOption.equals(messages.getString("ftpGet")))   return ftpGetFiles();
         if(ftpOption.equals(messages.getString("ftpPut")))   return ftpPutFiles();
         if(ftpOption.equals(messages.getString("ftpDelete")))  return ftpDelFiles();

         // Reached only when ftpOption matches none of the three localized words; exitCode is
         // still 0 from logon, so the run reports success.
         logResponseData(header+"put/get/delete are not set");

     }
     catch(Exception e)
     {
         // Any exception is written to the debug log and to both text logs; exitCode keeps
         // whatever value the last completed step gave it.
         UtilityMethods.debugLog(e);
         String message=header+e.getLocalizedMessage();
         UtilityMethods.appendToLog(Globals.outputLogFile, message);
         UtilityMethods.appendToLog(taskLogFile, message);
     }
     finally
     {
         // Closes a connection still open after an early return or an exception; an IOException
         // while closing is ignored so it cannot replace the result being returned.
         if(ftp!=null && ftp.isConnected())
         {
             try{ ftp.logout(); ftp.disconnect(); }catch(IOException f){}
         }
     }

     return exitCode;
}//FtpTask

//=================================================================================================================
//Loads the task data into memory
//=================================================================================================================
public static boolean loadTaskData()
{
   // Every field read here comes from a par column of the current row, and path-like values pass
   // through GetVariables.parseVariables before use. Any exception, such as a missing column or a
   // null cell, ends in the catch below with exitCode 100.
   try
   {
         // Only the remote directory is trimmed; an empty result means logonToServer keeps the
         // server's default directory.
         remoteDir=Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();
         remoteDir=GetVariables.parseVariables(remoteDir);

         localDir=Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
         localDir=GetVariables.parseVariables(localDir);
         
         // The local directory is checked before any connection is made; if it is not an existing
         // directory the task stops with exitCode 10.
         File dir=new File(localDir);
         if(!dir.isDirectory())  
         {
             logResponseData("Invalid local directory");
             exitCode=10;
             return false;
         }
         
         fileFilter=Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
         fileFilter=GetVariables.parseVariables(fileFilter);

         //FTP type, option, append to filename, log transfers, transfer new files
         ArrayList tokens=UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString(),",");
         // par4 is a comma list in the fixed order type, option, append mode, log flag, new-only
         // flag. Positions that are missing keep the values set by the reset in FtpTask; for
         // example, a three-token value leaves logTransfer and transferNew false.
         if(tokens.size()>0)
             ftpType=tokens.get(0).toString().trim();    //binary or ascii
         if(tokens.size()>1)
             ftpOption=tokens.get(1).toString().trim();   //get, put or delete
         if(tokens.size()>2)
             appendToFilename=tokens.get(2).toString().trim();
         if(tokens.size()>3)
             logTransfer=(new Boolean(tokens.get(3).toString().trim())).booleanValue();
         if(tokens.size()>4)
             transferNew=(new Boolean(tokens.get(4).toString().trim())).booleanValue();

         // Only the exact lowercase text "true" turns on subdirectory processing.
         if(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
            subDirs=true;
         else
            subDirs=false;

         // Name of the connection profile that Connect.connect uses in logonToServer.
         profile=Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
         //parse options for date based transfers
         tokens=UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString(),",");
         // par8 holds "enabled,amount". For example, "true,30" sets dateBased and dateValue "30";
         // ftpDelFiles later parses the amount with Integer.parseInt.
         if(tokens.size()>0 && tokens.get(0).toString().equals("true"))
             dateBased=true;
         else
             dateBased=false;

         if(tokens.size()>1)
             dateValue=tokens.get(1).toString();

         //parse options for delete source, temp transfers and backups
         tokens=UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString(),",");

         // par9 order is: delete source, use temp file, temp extension, back up local, local
         // backup dir, back up remote, remote backup dir.
         if(tokens.size()>0 && tokens.get(0).toString().equals("true"))
             delSource=true;
         else
             delSource=false;

         if(tokens.size()>1 && tokens.get(1).toString().equals("true"))
             tempFile=true;
         else
             tempFile=false;

         if(tokens.size()>2)
             tempExt=tokens.get(2).toString();
         
         if(tokens.size()>3 && tokens.get(3).toString().equals("true"))
             backupLocal=true;
         else
             backupLocal=false;

         if(tokens.size()>4)
         {
             locBackDir=tokens.get(4).toString();
             locBackDir=GetVariables.parseVariables(locBackDir);
         }
         
         // The local backup folder is validated only when local backup is on; the remote backup
         // folder gets no check here.
         if(backupLocal)
         {
            dir=new File(locBackDir);
            if(!dir.isDirectory())
            {
                logResponseData("Invalid backup directory");
                exitCode=10;
                return false;
            }
         }//if backup local

         if(tokens.size()>5 && tokens.get(5).toString().equals("true"))
             backupRemote=true;
         else
             backupRemote=false;

         if(tokens.size()>6)
         {
             remBackDir=tokens.get(6).toString();
             remBackDir=GetVariables.parseVariables(remBackDir);
         }
         //timestamp, log based transfer and date comparison options
         tokens=UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString(),",");

         // Unlike the other reads, this takes the first token without a size check; if the list is
         // empty, get(0) throws and the load ends with code 100.
         maintainTimestamp=tokens.get(0).toString();

         if(tokens.size()>1 && tokens.get(1).toString().equals("true"))
             transferNewLog=true;
         else
             transferNewLog=false;

         if(tokens.size()>2)
             comparisonType=tokens.get(2).toString();
         if(tokens.size()>3)
             periodType=tokens.get(3).toString();

    }
    catch(Exception e)
    {
       // A single code covers every load failure, and the message asks the user to re-save the
       // task so the row is rewritten in the expected format.
       exitCode=100;
       UtilityMethods.debugLog(e);
       logResponseData(header+"Failed to load data correctly.  Please edit and save your task again");
       return false;
    }

    return true;
}//loadTaskData

//=====================================================================================
public static void logResponseData(String message)
{
     // Each message goes to both the shared output log and this task's own log, in that order.
     UtilityMethods.appendToLog(Globals.outputLogFile, message);
     UtilityMethods.appendToLog(taskLogFile, message);
}//

//================================================================================================
//Logon to the ftp server
//================================================================================================
   public static boolean logonToServer()
   {
        // exitCode is set before each stage so a false return carries the stage that failed. It is
        // 2 while connecting (also when Connect returns null), 4 for the directory change, 5 for
        // the transfer type, and 1 for any exception.
        try
       {
              exitCode=2;
              //ftp control connection
              Connect connect=new Connect();
              // Connect builds and logs on the client from the named profile; a null result ends
              // the task with code 2.
              ftp=connect.connect(profile);
              if(ftp==null)
                  return false;//
              // The list style comes from the Connect instance after connecting and overrides the
              // value set in FtpTask.
              listStyle=connect.listStyle; //update listStyle here from returned data
              
              sm_message="Default dir:"+ftp.printWorkingDirectory();
              logResponseData(sm_message);

              exitCode=4;
              //change directory
              if(remoteDir.length()>0)
              {
                    // A reply outside the 2xx completion range means the directory could not be
                    // entered; the session is closed and the task stops with code 4.
                    ftp.changeWorkingDirectory(remoteDir);
                    logResponseData(ftp.getReplyString());
                    if(!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
                    {
                       ftp.logout();
                       ftp.disconnect();
                       exitCode=4;
                       return false;
                    }//if
               }//if
              
              //get the working directory and select binary or ascii mode
              remoteDir=FtpMethods.getWorkingDirectory(ftp);

              // Drops one trailing separator; for example, "C:\data\" becomes "C:\data" before it
              // is passed to the transfer classes.
              if(localDir.endsWith(File.separator))
                     localDir=localDir.substring(0,localDir.length()-1);

              sm_message="Current ftp dir:"+ftp.printWorkingDirectory();
              logResponseData(sm_message);

              exitCode=5;
              //set appropriate transfer mode
              if(ftpType.equals(messages.getString("binary")))
                 ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
              
              logResponseData(ftp.getReplyString());
              if(!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
              {
                   ftp.logout();
                   ftp.disconnect();
                   exitCode=5;
                   return false;
              }//if
              exitCode=0;
           }//try
           catch(Exception e)
           {
                UtilityMethods.debugLog(e);
                logResponseData(e.getLocalizedMessage());
               
                if(ftp.isConnected())
                {
                    try{ ftp.logout(); ftp.disconnect(); }catch(IOException f){}
                }//if
                // Any exception during logon, including a failed directory or type command that
                // throws, is reported as code 1.
                exitCode=1;
                return false;
           }
      
     return true;
}//

//=================================================================================================================
//Deletes files from the ftp server
//=================================================================================================================
public static int ftpDelFiles()
{
    // Deletes matching files from the current remote directory only. Directories in the listing
    // are skipped and subDirs is not consulted. Deletes use the bare file name, so they act on the
    // directory logonToServer changed into.
    FTPFile[] remoteFiles;
    try
    {
        remoteFiles=FtpMethods.getRemoteDirList(ftp, remoteDir,listStyle);
        if(remoteFiles==null)
        {
                 logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
                 return 10;
        }//if
        // The first entries are logged before any deletion so the log shows what was present.
        outputRemoteDirList(remoteFiles,remoteDir);

       // i walks the listing, j counts files passing the name filter, and k counts files that also
       // pass the date test; these become the C1 and C2 figures in the summary.
       int i=0,j=0,k=0;
       int filesDeleted=0, filesFailed=0, totalFiles=0;
       StringBuffer message=new StringBuffer();
       String line=Globals.line;

       while(i<remoteFiles.length)
       {
             remoteFile=remoteFiles[i].getName();
             size=remoteFiles[i].getSize();
             // The timestamp is read for every entry, directories included, before the file check.
             modified=remoteFiles[i].getTimestamp().getTime();
            
             if(remoteFiles[i].isFile())
             {
                totalFiles++;
                if(FilenameFilter.accept(remoteFile,fileFilter))
                {
                       j++;  //total files that satisfy filter
                       if(dateBased)
                       {
                           // A file that fails the date test is skipped without being counted in
                           // k. For example, with dateValue "30" the test is run against 30, using
                           // the comparison and period options from par10.
                           if(!FtpMethods.daysVerify(modified,Integer.parseInt(dateValue),comparisonType,periodType))
                           {
                               i++;
                               continue;
                           }//if
                        }
                        k++;
                        
                        try
                        {
                            // Per-file lines are buffered and written in one log call after
                            // disconnecting, instead of one disk write per file.
                            message.append("Deleting: "+remoteFile+" : Size "+Long.toString(size)+line);
                            
                            // A false return (a server refusal) counts as a failure without
                            // stopping the loop.
                            if(ftp.deleteFile(remoteFile))
                            {
                                filesDeleted++;
                                message.append("deleted: "+remoteFile+" : Size "+Long.toString(size)+line);
                            }
                            else
                            {
                                filesFailed++;
                                message.append("Failed to delete: "+remoteFile+" : Size "+Long.toString(size)+line);
                            }
                        }
                        catch(Exception e)
                        {
                            UtilityMethods.debugLog(e);
                            message.append(e.getLocalizedMessage()+line);
                            // An exception on one file is logged in the buffer and the loop goes
                            // on with the next entry; the method's return is still decided by
                            // filesDeleted.
                            exitCode=1;
                        }
                        
                        i++;
                        continue;
                }//if passfilter
             }//if file

             i++;
       }//while

       // The session is closed before the buffered log is written, so log I/O does not hold the
       // connection open.
       ftp.logout();
       ftp.disconnect();

       if(message.length()>0)    logResponseData(message.toString());
       
       //Output summary of deletions
       logResponseData( "FTP delete session summary:"+line+"Total files = "+
                       Integer.toString(totalFiles)+line+
                       "Total files meeting filename criteria (C1) = "+
                       Integer.toString(j)+line+
                       "Total files meeting date modified criteria & criteria C1 = "+
                       Integer.toString(k)+line+
                       "Total files that could not be deleted = "+
                       Integer.toString(filesFailed)+line+
                       "Total files deleted = "+Integer.toString(filesDeleted));
       
       // Counts are published as "<taskTitle>::<name>" variables; for a task titled Nightly, the
       // deleted count is stored as "Nightly::FilesDeleted". The same names as the get and put
       // summaries are reused where they overlap.
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"TotalFiles",Integer.toString(totalFiles));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassFilename", Integer.toString(j));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassDate", Integer.toString(k));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"DeleteFailed", Integer.toString(filesFailed));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FilesDeleted", Integer.toString(filesDeleted));
       
       // -100 signals that something was actually deleted; three matching files that all failed to
       // delete still give 0.
       if(filesDeleted>0)      return -100;
       else return 0;
              
    }//try
    catch(Exception e)
    {
         UtilityMethods.debugLog(e);
         logResponseData(e.getLocalizedMessage());
         if(ftp.isConnected())
         {
             try{ ftp.logout(); ftp.disconnect(); }catch(IOException f){}
         }//if

         exitCode=1;
         return 1;
    }

}//ftpDelFiles

//=================================================================================================================
//Gets files from the ftp server
//=================================================================================================================
public static int ftpGetFiles()
{
    // The listing is used only to confirm the directory can be listed and to log its first
    // entries; the download itself is done by FtpGetDirTree.
    FTPFile[] dirList;
    dirList=FtpMethods.getRemoteDirList(ftp, remoteDir,listStyle);
    if(dirList==null)
    {
             logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
             return 10;
    }//if
    outputRemoteDirList(dirList,remoteDir);

    // The log is told in advance that transfer details arrive in batches, so a long pause in the
    // log is expected.
    logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple transfers (~5000 characters).  Please wait...");

    try
    {
       // The transfer runs inside the constructor with every loaded setting, and its counters and
       // message buffer are read right after it returns. The order of the arguments must match the
       // constructor exactly, since many are adjacent booleans and strings.
       FtpGetDirTree t= new FtpGetDirTree(ftp, localDir, remoteDir, fileFilter, appendToFilename, subDirs,
                    backupLocal, locBackDir, backupRemote, remBackDir, tempFile, tempExt, dateBased, comparisonType,
                    dateValue, periodType, logTransfer, delSource, transferNew, transferNewLog, listStyle,
                    maintainTimestamp, true, taskLogFile);

       // The accumulated per-file text is written once, ahead of the summary.
       if(t.message.length()>0) logResponseData(t.message.toString());
       
       //Output summary of transfers
       String line=Globals.line;
       logResponseData( "FTP session summary:"+line+"Total files = "+Integer.toString(t.totalFiles)+line+
                       "Total local files backed up = "+Integer.toString(t.locBackup)+line+
                       "Total local files failed to back up = "+Integer.toString(t.locFailBackup)+line+
                       "Total remote files backed up = "+Integer.toString(t.remBackup)+line+
                       "Total remote files failed to back up = "+Integer.toString(t.remFailBackup)+line+
                       "Total source files deleted = "+Integer.toString(t.sourceDeleted)+line+
                       "Total source files failed to delete = "+Integer.toString(t.sourceFailDeleted)+line+
                       "Total temporary files failed to rename = "+Integer.toString(t.tempFailRename)+line+
                       "Total files meeting filename criteria (C1) = "+Integer.toString(t.passName)+line+
                       "Total files meeting transfer criteria per date modified & criteria C1 (C2) = "+Integer.toString(t.passDate)+line+
                       "Total files meeting transfer criteria based on new modified files & criteria C2 = "+Integer.toString(t.passNew)+line+
                       "Total failed transfers = "+Integer.toString(t.failXfers)+line+
                       "Total files downloaded = "+Integer.toString(t.filesXfered));
       
       // Same "<taskTitle>::<name>" scheme as the delete summary, with extra counters for backups,
       // renames and the filter stages.
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"TotalFiles",Integer.toString(t.totalFiles));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"LocBackup", Integer.toString(t.locBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailLocBackup", Integer.toString(t.locFailBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"RemBackup", Integer.toString(t.remBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailRemBackup", Integer.toString(t.remFailBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FilesDeleted", Integer.toString(t.sourceDeleted));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"DeleteFailed", Integer.toString(t.sourceFailDeleted));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailRename", Integer.toString(t.tempFailRename));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassFilename", Integer.toString(t.passName));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassDate", Integer.toString(t.passDate));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassNew", Integer.toString(t.passNew));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailedXfers", Integer.toString(t.failXfers));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FilesXfered", Integer.toString(t.filesXfered));

       ftp.logout();
       ftp.disconnect();
       
       // -100 when at least one file was downloaded, otherwise 0, even if some transfers failed.
       if(t.filesXfered>0)      return -100;
       else return 0;
    
    }//try
    catch(Exception e)
    {
         UtilityMethods.debugLog(e);
         logResponseData(e.getLocalizedMessage());
         if(ftp.isConnected())
         {
             try{ ftp.logout(); ftp.disconnect(); }catch(IOException f){}
         }//if

         exitCode=1;
         return 1;
    }
}//ftpGetFiles

//=================================================================================================================
//PUT's files to the ftp server
//=================================================================================================================
public static int ftpPutFiles()
{
      // File.listFiles returns null when the path is not a directory or cannot be read, which
      // stops the upload with code 10.
      File[] dirList;
      dirList=new File(localDir).listFiles();
      if(dirList==null)
      {
             logResponseData("Failed to obtain local directory listing");
             return 10;
      }
      outputLocalDirList(dirList,localDir);

      logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple transfers (~5000 characters).  Please wait...");

      try
      {
       // Mirror of the download path: FtpPutDirTree performs the upload in its constructor with
       // the same settings and exposes the same counters.
       FtpPutDirTree t= new FtpPutDirTree(ftp, localDir, remoteDir, fileFilter, appendToFilename, subDirs,
                    backupLocal, locBackDir, backupRemote, remBackDir, tempFile, tempExt, dateBased, comparisonType,
                    dateValue, periodType, logTransfer, delSource, transferNew, transferNewLog, listStyle,
                    maintainTimestamp, true, taskLogFile);

       if(t.message.length()>0) logResponseData(t.message.toString());
       
       //Output summary of transfers
       String line=Globals.line;
       logResponseData( "FTP session summary:"+line+"Total files = "+
                       Integer.toString(t.totalFiles)+line+
                       "Total local files backed up = "+
                       Integer.toString(t.locBackup)+line+
                       "Total local files failed to back up = "+
                       Integer.toString(t.locFailBackup)+line+
                       "Total remote files backed up = "+
                       Integer.toString(t.remBackup)+line+
                       "Total remote files failed to back up = "+
                       Integer.toString(t.remFailBackup)+line+
                       "Total source files deleted = "+
                       Integer.toString(t.sourceDeleted)+line+
                       "Total source files failed to delete = "+
                       Integer.toString(t.sourceFailDeleted)+line+
                       "Total temporary files failed to rename = "+
                       Integer.toString(t.tempFailRename)+line+
                       "Total files meeting filename criteria (C1) = "+
                       Integer.toString(t.passName)+line+
                       "Total files meeting transfer criteria per date modified & criteria C1 (C2) = "+
                       Integer.toString(t.passDate)+line+
                       "Total files meeting transfer criteria based on new modified files & criteria C2 = "+
                       Integer.toString(t.passNew)+line+
                       "Total failed transfers = "+
                       Integer.toString(t.failXfers)+line+
                       "Total files uploaded = "+
                       Integer.toString(t.filesXfered));
       
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"TotalFiles",Integer.toString(t.totalFiles));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"LocBackup", Integer.toString(t.locBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailLocBackup", Integer.toString(t.locFailBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"RemBackup", Integer.toString(t.remBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailRemBackup", Integer.toString(t.remFailBackup));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FilesDeleted", Integer.toString(t.sourceDeleted));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"DeleteFailed", Integer.toString(t.sourceFailDeleted));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailRename", Integer.toString(t.tempFailRename));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassFilename", Integer.toString(t.passName));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassDate", Integer.toString(t.passDate));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"PassNew", Integer.toString(t.passNew));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FailedXfers", Integer.toString(t.failXfers));
       UtilityMethods.setDynamicVariable(taskTitle+"::"+"FilesXfered", Integer.toString(t.filesXfered));

       ftp.logout();
       ftp.disconnect();
       
       // -100 when at least one file was uploaded, otherwise 0.
       if(t.filesXfered>0)      return -100;
       else return 0;
    
    }//try
    catch(Exception e)
    {
         UtilityMethods.debugLog(e);
         logResponseData(e.getLocalizedMessage());
         if(ftp.isConnected())
         {
             try{ ftp.logout(); ftp.disconnect(); }catch(IOException f){}
         }//if

         exitCode=1;
         return 1;
    }
}//ftpPutFiles
 

//=======================================================================================================================
//Output remote filenames to the log
//=======================================================================================================================
public static void outputRemoteDirList(FTPFile[] dirList, String dir)
{
    // Writes at most 50 entries, in listing order, as a single log message. For example, 120
    // entries give the "first 50" heading followed by 50 lines, and an empty array gives only the
    // "No files" line.
    try
    {
         int size=0;
         String s="",size1="",size2="";
         DateFormat df=DateFormat.getDateTimeInstance();

         if(dirList.length>50)
         {
             s="Listing first 50 entries for: "+dir;
             size=50;
         }
         else
         {
             s="Directory listing for: "+dir;
             size=dirList.length;

         }

         if(size==0)
         {
             logResponseData("No files in directory: "+dir);
             return;
         }//if size=0


         for(int i=0;i<size;i++)
         {
                  // size1 holds the formatted modification date and size2 the full display line;
                  // the padding separates the date from the name.
                  size1=df.format(dirList[i].getTimestamp().getTime());
                  size2=size1+"         "+dirList[i].getName();
                  if(dirList[i].isDirectory())
                     size2+="   [DIR]";
                  // Each entry starts on its own line after the heading, so the whole listing is
                  // one log write.
                  s+=Globals.line+size2;
         }//for

         logResponseData(s);
         return;
    }//try
    catch(Exception e)
    {  UtilityMethods.debugLog(e); }

}//outputRemoteDirList

//=======================================================================================================================
//Output local filenames to the log
//=======================================================================================================================
public static void outputLocalDirList(File[] dirList, String dir)
{
    // Same 50-entry limit and layout as the remote listing, using the local file's last-modified
    // milliseconds. An exception only reaches the debug log, and the caller carries on with the
    // transfer.
    try
    {
         int size=0;
         String s="",size1="",size2="";
         DateFormat df=DateFormat.getDateTimeInstance();

         if(dirList.length>50)
         {
             s="Listing first 50 entries for: "+dir;
             size=50;
         }
         else
         {
             s="Directory listing for: "+dir;
             size=dirList.length;
         }

         if(size==0)
         {
             logResponseData("No files in directory: "+dir);
             return;
         }//if size=0

        for(int i=0;i<size;i++)
        {
            size1=df.format(new Date(dirList[i].lastModified()));
            size2=size1+"         "+dirList[i].getName();
            if(dirList[i].isDirectory())
                size2+="   [DIR]";
            s+=Globals.line+size2;
        }//for

        logResponseData(s);
        return;
    }//try
    catch(Exception e)
    {  UtilityMethods.debugLog(e); }
}//outputLocalDirList

}//FtpTask class
