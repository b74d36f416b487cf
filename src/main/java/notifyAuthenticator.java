/*
 * Hands JavaMail the username and password held in EmailNotifyCode's static fields whenever a mail
 * session asks for credentials.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class notifyAuthenticator extends Authenticator {
  protected PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(EmailNotifyCode.username, EmailNotifyCode.password);
  }
}
