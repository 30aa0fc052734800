package nl.zendatix.common.mail;

/**
 * unchecked wrapper of failures while composing or sending mail.
 */
public class MailingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MailingException(String msg) {
        super(msg);
    }

    public MailingException(Throwable cause) {
        super(cause);
    }

    public MailingException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
