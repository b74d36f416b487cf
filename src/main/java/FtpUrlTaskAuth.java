/*
 * Answers authentication requests with the user name and password held in FtpUrlTask's static
 * fields when the request arrives.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

class FtpUrlTaskAuth extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(FtpUrlTask.username, FtpUrlTask.password.toCharArray());
    } // --------------------------------------------------
}
