package nl.zendatix.common.mail;

import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.lat.core.LatService;

import org.springframework.mail.javamail.MimeMailMessage;

/**
 * Service contract for building and sending MIME mail. Callers create a message with newMimeMsg or
 * newMimeMailMsg, fill it, and pass it to send. The default From, To, Reply-To and Bcc settings,
 * and the test recipients, shape each message as it is sent. Each address setting can be given as
 * a String or as InternetAddress values.
 */
public interface MailSenderService extends LatService {
	
	public MimeMessage newMimeMsg() throws MessagingException;

	public MimeMailMessage newMimeMailMsg() throws MessagingException;

	public MimeMailMessage toMimeMailMsg(MimeMessage msg) throws MessagingException;

	/**
	 * The sender may be null; it can supply the From address and a Reply-To address.
	 */
	public MimeMailMessage send(MimeMailMessage msg, LatUser sender);

	public String getDefaultEncoding();

	public void setDefaultEncoding(String defaultEncoding);

	public String getDefaultFrom();

	public void setDefaultFrom(String from);

	public InternetAddress getDefaultFromAds();

	public void setDefaultFromAds(InternetAddress defaultFromAds);

	public String getDefaultTo();

	public void setDefaultTo(String to);

	public List<InternetAddress> getDefaultToAdss();

	public void setDefaultToAdss(List<InternetAddress> defaultToAdss);

	public String getReplyTo();

	public void setReplyTo(String replyTo);

	public List<InternetAddress> getReplyToAdss();

	public void setReplyToAdss(List<InternetAddress> replyToAdss);

	public String getBccTo();

	public void setBccTo(String bccTo);

	public List<InternetAddress> getBccToAdss();

	public void setBccToAdss(List<InternetAddress> bccToAdss);

	/**
	 * Test recipients, when set, redirect each sent message away from its original To recipients.
	 */
	public String getTestTo();

	public void setTestTo(String testTo);

	public List<InternetAddress> getTestToAdss();

	public void setTestToAdss(List<InternetAddress> testToAdss);
	
	public void attachMessage(MimeMailMessage mime, Message msg);
	
}
