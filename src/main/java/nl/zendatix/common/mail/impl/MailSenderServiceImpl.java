/*
 * Builds multipart MIME messages through a Spring JavaMailSender and completes them just before
 * sending. send fills in From, default To, test-mode redirection, Bcc and Reply-To, in that order,
 * and then hands the message to the mailer. Each step reads the configured default addresses and
 * leaves alone any values the caller already put on the message. The exception is test mode, which
 * replaces the To recipients. Address settings can be given as strings parsed by MailHelper or as
 * InternetAddress lists, and both forms share the same fields.
 */
package nl.zendatix.common.mail.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import nl.zendatix.common.mail.MailSenderService;
import nl.zendatix.common.mail.MailingException;
import nl.zendatix.common.util.Register;
import nl.zendatix.common.util.Text;
import nl.zendatix.lat.auth.principal.LatUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMailMessage;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailSenderServiceImpl implements MailSenderService {
	protected final static Log _log = LogFactory.getLog(MailSenderServiceImpl.class);

	private final static String ENCODING = "UTF-8";
	private final static String TESTMODE = " ** TESTMODE ** ";

	/**
	 * Must be set through setMailer before any message is created or sent, because newMimeMsg and
	 * send call it directly.
	 */
	private JavaMailSender mMailer;
	private String mDefaultEncoding;
	private InternetAddress mDefaultFromAds;
	private List<InternetAddress> mDefaultToAdss;
	/**
	 * When non-empty, each sent message is redirected to these addresses and carries a note
	 * listing its original recipients.
	 */
	private List<InternetAddress> mTestToAdss;
	private List<InternetAddress> mBccToAdss;
	private List<InternetAddress> mReplyToAdss;

	/**
	 * Routing through the setter makes UTF-8 the starting encoding.
	 */
	public MailSenderServiceImpl() {
		setDefaultEncoding(ENCODING);
	}

	/**
	 * The mailer creates the message, so the mailer's own session settings apply to it.
	 */
	@Override
	public MimeMessage newMimeMsg() {
		return mMailer.createMimeMessage();
	}

	@Override
	public MimeMailMessage newMimeMailMsg() {
		return toMimeMailMsg(newMimeMsg());
	}

	/**
	 * Multipart mode is set here so that attachMessage and test mode can add parts later. The
	 * helper's encoding is fixed at this moment, so a later setDefaultEncoding only affects
	 * messages created afterwards.
	 */
	@Override
	public MimeMailMessage toMimeMailMsg(MimeMessage msg) {
		try {
			MimeMessageHelper mimeH = new MimeMessageHelper(msg, true, getDefaultEncoding());
			return new MimeMailMessage(mimeH);
		} catch (MessagingException mE) {
			throw new MailingException("could not create a mimeMailMessage", mE);
		}
	}
	
	@Override
	public void attachMessage(MimeMailMessage mime, Message original) {
		try {
			// The message subject names the attached part, and "email" is used when the subject is
			// empty.
			String attName = Text.notEmpty(original.getSubject()) ? original.getSubject() : "email";
			// the whole message, headers included: getInputStream() would give its content only
			ByteArrayOutputStream rfc822 = new ByteArrayOutputStream();
			original.writeTo(rfc822);
			mime.getMimeMessageHelper().addInline(attName, new ByteArrayDataSource(rfc822.toByteArray(), "message/rfc822"));
		} catch (IOException ioE) {
			throw new MailingException(ioE);
		} catch (MessagingException mE) {
			throw new MailingException(mE);
		}
	}
	
	/**
	 * 
	 * @param sender may be null; used for reply-to and default-from personal
	 */
	@Override
	public MimeMailMessage send(MimeMailMessage mime, LatUser sender) {
		// This is read once, before the attend steps run, because those steps change this same
		// object.
		MimeMessage msg = mime.getMimeMessage();
		
		// The order matters. Test mode runs after the default To is set, so its note lists those
		// defaults among the original recipients. The configured Bcc is added after the redirect
		// and so still receives the test mail.
		attendDefFrom(mime, sender);
		attendDefTo(mime);
		attendTestTo(mime);
		attendBccTo(mime);
		attendReplyTo(mime, sender);

		// Each attend step fails with MailingException before this point, so a message is not sent
		// half-completed.
		mMailer.send(msg);

		_log.info("message sent: " + mime);
		return mime;
	}

	/**
	 * The zero-length array only supplies the element type; toArray sizes the result itself.
	 */
	private static final InternetAddress[] toArray(List<InternetAddress> adss) {
		return adss.toArray(new InternetAddress[0]);
	}

	/**
	 * Adds default To recipients only when the message has none. An explicit To list is never
	 * merged with the defaults.
	 */
	private void attendDefTo(MimeMailMessage mime) {
		try {
			Address[] orgAdss = mime.getMimeMessage().getRecipients(Message.RecipientType.TO);
			if (Register.notEmpty(orgAdss)) {
				return;
			}
			_log.info("no recipient, tryin default-TO");
			List<InternetAddress> adss = getDefaultToAdss();
			if (Register.notEmpty(adss)) {
				mime.getMimeMessageHelper().setTo(toArray(adss));
			} else {
				_log.warn("found no default-TO to set, TO-recipients stay empty");
			}
		} catch (MessagingException mE) {
			throw new MailingException("could not set (default) email recipient('TO')", mE);
		}
	}

	/**
	 * Does nothing unless test recipients are configured. Otherwise it prefixes the subject,
	 * attaches a plain-text part naming the original recipients, and replaces To with the test
	 * addresses.
	 */
	private void attendTestTo(MimeMailMessage mime) {
		MimeMessageHelper mimeH = mime.getMimeMessageHelper();
		MimeMessage msg = mime.getMimeMessage();

		List<InternetAddress> testToAdss = getTestToAdss();
		if(Register.empty(testToAdss)){
			return;
		}

		try {
			String orgSubject = msg.getSubject();
			if (orgSubject == null) {
				orgSubject = "";
			}
			_log.info("mailing in testmode: subject "+orgSubject);
			// Avoids adding the prefix twice when the same message is sent again; the subject
			// header is read back without its leading blank.
			if (orgSubject.indexOf(TESTMODE.trim()) < 0) {
				// For example, a subject "Invoice" becomes " ** TESTMODE ** Invoice", and a null
				// subject becomes the prefix alone.
				StringBuilder subject = new StringBuilder(TESTMODE);
				subject.append(orgSubject);
				mime.setSubject(subject.toString());
			}

			// This is taken before To is replaced, so it covers To, Cc and Bcc as they stood on
			// entry, including any default To added just before.
			Address[] adss = msg.getAllRecipients();
			_log.info("sending TEST email to " + testToAdss);

			StringBuilder originalAds = new StringBuilder("** TEST-INFO **\n\n")
					.append("this email was originally addressed to:\n");
			List<Address> adssL = Register.toList(adss);
			originalAds.append(Register.notEmpty(adssL) ? Register.toString(adssL) : "-none-");
			StringBuilder info = new StringBuilder("testInfo :: ").append(new Date());
			DataSource ds = new ByteArrayDataSource(originalAds.toString(), "text/plain");
			mimeH.addAttachment(info.toString(), ds);

			// Only To is replaced here, so Cc recipients and any Bcc already on the message still
			// receive the mail.
			mimeH.setTo(toArray(testToAdss));
		} catch (IOException ioE) {
			throw new MailingException("failed to setup testmail", ioE);
		} catch (MessagingException mE) {
			throw new MailingException("failed to setup testmail", mE);
		}
	}

	/**
	 * Configured Bcc addresses are added only when the message has no Bcc of its own.
	 */
	private void attendBccTo(MimeMailMessage mime) {
		try {
			// Bcc recipients already on the message are kept, as explicit To recipients are.
			if (Register.notEmpty(mime.getMimeMessage().getRecipients(Message.RecipientType.BCC))) {
				return;
			}
			List<InternetAddress> bccs = getBccToAdss();
			if (Register.notEmpty(bccs)) {
				mime.getMimeMessageHelper().setBcc(toArray(bccs));
			}
		} catch (MessagingException mE) {
			throw new MailingException("could not set BCCs", mE);
		}
	}

	private void attendReplyTo(MimeMailMessage mime, LatUser sender) {
		try {
			// A Reply-To already on the message is kept; getReplyTo() would give From in its place.
			if (mime.getMimeMessage().getHeader("Reply-To", ",") != null) {
				return;
			}
			// Configured Reply-To addresses come first, followed by the sender's own email
			// address. With neither present, no Reply-To header is set.
			List<InternetAddress> repTo = new ArrayList<InternetAddress>();
			if (Register.notEmpty(getReplyToAdss())) {
				repTo.addAll(getReplyToAdss());
			}
			if (sender != null && sender.getEmailAds() != null) {
				repTo.add(sender.getEmailAds());
			}
			if (Register.notEmpty(repTo)) {
				mime.getMimeMessage().setReplyTo(toArray(repTo));
			}
		} catch (MessagingException mE) {
			throw new MailingException("could not set email REPLY-TOs", mE);
		}
	}
	
	/**
	 * An existing From is kept. Otherwise the default From wins over the sender's address, and
	 * with neither present the send fails.
	 */
	private void attendDefFrom(MimeMailMessage mime, LatUser sender) {
		try {
			MimeMessageHelper mimeH = mime.getMimeMessageHelper();
			MimeMessage msg = mime.getMimeMessage();
			
			Address[] orgAdss = msg.getFrom();
			if (Register.notEmpty(orgAdss)) {
				_log.info("sender exists, omitting overwrite");
				return;
			}

			InternetAddress defIAds = getDefaultFromAds();
			InternetAddress senderIAds = sender != null ? sender.getEmailAds() : null;
			if (defIAds != null) {
				_log.info("found default sender, adapting " + defIAds);
				// If the personal name cannot be encoded or the pattern fails, a warning is logged
				// and From stays unset, but the send still goes on.
				try {
					String personal = defIAds.getPersonal();
					// placeholders like {0} in the default personal are replaced by the sender's name
					if (Text.notEmpty(personal) && sender != null) {
						// Each single-digit placeholder is replaced, so "Portal for {0}" with
						// display name "Ann Smith" gives "Portal for Ann Smith". A two-digit
						// placeholder such as {10} is not matched. quoteReplacement keeps "$" and
						// "\" in the name literal.
						personal = Text.notEmpty(personal) ? personal.replaceAll("\\{\\d\\}", Matcher.quoteReplacement(sender.getDisplayName())) : sender
								.getDisplayName();
					}

					// The copy keeps the shared default address from picking up one sender's
					// personal name.
					InternetAddress fromIA = (InternetAddress) defIAds.clone();
					fromIA.setPersonal(personal);
					mimeH.setFrom(fromIA);
				} catch (UnsupportedEncodingException ueE) {
					_log.warn("failed to set email personal", ueE);
				} catch (PatternSyntaxException psE) {
					_log.warn("failed to generate email personal", psE);
				}
			} else if (senderIAds != null) {
				mimeH.setFrom(senderIAds);
			} else {
				// This is thrown inside the try block but is not a MessagingException, so it
				// passes out of the method unwrapped.
				throw new MailingException("no sender/from to set");
			}
		} catch (MessagingException mE) {
			throw new MailingException("could not set email (default)FROM", mE);
		}
	}

	@Override
	public String getDefaultEncoding() {
		return mDefaultEncoding;
	}

	/**
	 * A null or empty value falls back to UTF-8, so the encoding handed to MimeMessageHelper is
	 * never left unset.
	 */
	@Override
	public void setDefaultEncoding(String pDefaultEncoding) {
		this.mDefaultEncoding = pDefaultEncoding;
		if (Text.notEmpty(this.mDefaultEncoding)) {
			return;
		}

		_log.info("fallback to default encoding " + ENCODING);
		this.mDefaultEncoding = ENCODING;
	}

	@Override
	public InternetAddress getDefaultFromAds() {
		return mDefaultFromAds;
	}

	@Override
	public void setDefaultFromAds(InternetAddress defaultFromAds) {
		mDefaultFromAds = defaultFromAds;
	}

	@Override
	public String getDefaultFrom() {
		return mDefaultFromAds != null ? mDefaultFromAds.toString() : null;
	}

	/**
	 * Null clears the default, and any other value is parsed by MailHelper. The string getter then
	 * returns the parsed address's own text, not the input.
	 */
	@Override
	public void setDefaultFrom(String ads) {
		mDefaultFromAds = ads != null ? toAddress(ads) : null;
	}

	@Override
	public List<InternetAddress> getReplyToAdss() {
		return mReplyToAdss;
	}

	@Override
	public void setReplyToAdss(List<InternetAddress> adss) {
		mReplyToAdss = adss;
	}

	/**
	 * This reads the same list that setReplyToAdss and setReplyTo write, so both forms stay in
	 * step.
	 */
	@Override
	public String getReplyTo() {
		return Register.toString(mReplyToAdss);
	}

	@Override
	public void setReplyTo(String adss) {
		mReplyToAdss = adss != null ? toAddresses(adss) : null;
	}

	@Override
	public List<InternetAddress> getDefaultToAdss() {
		return mDefaultToAdss;
	}

	@Override
	public void setDefaultToAdss(List<InternetAddress> defaultToAdss) {
		this.mDefaultToAdss = defaultToAdss;
	}

	@Override
	public String getDefaultTo() {
		return Register.toString(mDefaultToAdss);
	}

	@Override
	public void setDefaultTo(String adss) {
		this.mDefaultToAdss = adss != null ? toAddresses(adss) : null;
	}

	@Override
	public List<InternetAddress> getTestToAdss() {
		return mTestToAdss;
	}

	@Override
	public void setTestToAdss(List<InternetAddress> testToAdss) {
		this.mTestToAdss = testToAdss;
	}

	@Override
	public String getTestTo() {
		return Register.toString(mTestToAdss);
	}

	@Override
	public void setTestTo(String adss) {
		this.mTestToAdss = adss != null ? toAddresses(adss) : null;
	}

	@Override
	public List<InternetAddress> getBccToAdss() {
		return mBccToAdss;
	}

	@Override
	public void setBccToAdss(List<InternetAddress> bccToAdss) {
		this.mBccToAdss = bccToAdss;
	}

	@Override
	public String getBccTo() {
		return Register.toString(mBccToAdss);
	}

	@Override
	public void setBccTo(String adss) {
		this.mBccToAdss = adss != null ? toAddresses(adss) : null;
	}

	public JavaMailSender getMailer() {
		return mMailer;
	}

	public void setMailer(JavaMailSender mailer) {
		this.mMailer = mailer;
	}

	/**
	 * All string address settings are parsed through MailHelper.
	 */
	private InternetAddress toAddress(String address) {
		return MailHelper.toAddress(address);
	}

	private List<InternetAddress> toAddresses(String addresses) {
		return MailHelper.toAddresses(addresses);
	}
	
}
