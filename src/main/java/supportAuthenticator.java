/*
 * Hands JavaMail the username and password held in EmailSupport's static fields whenever a mail
 * session asks for credentials.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class supportAuthenticator extends Authenticator {
  protected PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(EmailSupport.username, EmailSupport.password);
  }
}
