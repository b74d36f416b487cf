import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Provides support for filename exclusion and filename inclusion exclusion patterns using a wildcard
 * character
 */
public class FilenameFilter {

  /**
   * Language resource bundle
   */
  static ResourceBundle messages = Globals.messages;

  /**
   * Determines if a filename is acceptable (included but not excluded) by a specified
   * filename filter pattern
   * @param fileName String containing the filename
   * @param fileFilterPattern String containing the filename filter pattern
   */
  public static boolean accept(String fileName, String fileFilterPattern) {
    boolean included = false;
    try {
      StringTokenizer stFiltr = new StringTokenizer(fileFilterPattern,"^");
      // An empty pattern, or one made only of "^", accepts every name.
      if (stFiltr.countTokens()==0) return true;
      while (stFiltr.hasMoreTokens()) {
        String filter = stFiltr.nextToken();

        // Check if file matches an inclusion or exclusion filter
        if (filter.startsWith("!")) {
          filter=filter.substring(1);
          if (acceptSet(fileName,filter)) {
            // Any exclusion match wins regardless of order, e.g. "*.txt^!a*" rejects "a.txt".
            return false;  // If the file matches any exclusion filter sets it is not included
          }
        }
        else {
          // If the file matches any inclusion filter sets it is included
          if (acceptSet(fileName,filter)) included = true;
        }
      }
    }
    catch (Exception e1) {
      UtilityMethods.debugLog(e1);
      return false;
    }
    // With only exclusion filters nothing is accepted, e.g. "!*.tmp" also rejects "x.log".
    return included;
  }

  /**
   * Determine if a file matches a filter
   * @param fileName String containing the filename
   * @param filter String containing the filename filter
   */
  private static boolean acceptSet(String fileName, String filter) {

    try {
      StringTokenizer st1 = new StringTokenizer(filter,"*");
      String[] filterArray = new String[st1.countTokens()];
  
      // "#" requires an exact match and treats "*" literally.
      if (filter.startsWith("#")) {
        // # indicates a full filename match is required
        if (fileName.equals(filter.substring(1))) {
          return true;
        }
        else
          return false;
      }
  
      // The name must be at least as long as the filter's literal characters. "a*b.txt" needs 6.
      if (fileName.length()<filter.replace("*","").length()) return false;
  
      // For each filter match...
      // 1) Ensure filter is found within filename
      // 2) Ensure filter position in filename has a >= position than the
      //    same filter in the filter set in which all characters preceeding
      //    but not including any&all wildcards have been removed.
      for (int i = 0; i < filterArray.length; ++i) {
        filterArray[i] = st1.nextToken();
        if (fileName.indexOf(filterArray[i])==-1)
          return false;
        // Each piece's first occurrence must sit at or after its offset in the wildcard-stripped
        // filter. For "ab*cd" (stripped "abcd"), "cd" must start at index 2 or later.
        if (fileName.indexOf(filterArray[i])<filter.replace("*","").indexOf(filterArray[i]))
          return false;
      }
      if (filterArray.length>1) {
        for (int i = 1; i < filterArray.length; ++i) {
          // Pieces must appear in filter order without overlapping, measured from their first
          // occurrences.
          if (fileName.indexOf(filterArray[i])<fileName.indexOf(filterArray[i-1])+filterArray[i-1].length()) return false;
        }
        // A lone "*" yields no pieces and matches any name.
        return true;
      }
    }
    catch (Exception e1) {
      UtilityMethods.debugLog(e1);
    }


    // if all tests were passed then return true
    return true;
  }

}
