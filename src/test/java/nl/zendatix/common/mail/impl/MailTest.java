/*
 * Tests MailSenderServiceImpl and MailHelper against a GreenMail SMTP server on the loopback
 * address, started once for the class and emptied before each test. setUp points a
 * JavaMailSenderImpl at the port the server picked and gives the shared service a From template
 * plus To, Reply-To and Bcc defaults. Each test then sends a message on behalf of a LatUser and
 * inspects what was delivered. GreenMail keeps one received copy per recipient, so the count of
 * received messages shows which default or caller-set recipients were used.
 */
package nl.zendatix.common.mail.impl;

import static org.junit.jupiter.api.Assertions.*;

import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import nl.zendatix.common.mail.MailingException;
import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.latimpl.auth.principal.LatUserImpl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMailMessage;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

class MailTest {

    /**
     * Sender passed to send: its display name fills the From template and its address is added to
     * the Reply-To.
     */
    private static final LatUser ANN = new LatUserImpl("Ann", MailHelper.toAddress("ann@ann.test"));

    /**
     * Static because one server serves every test; setUp clears its mailboxes instead of
     * restarting it.
     */
    private static GreenMail smtp;
    private final JavaMailSenderImpl mailer = new JavaMailSenderImpl();
    private final MailSenderServiceImpl service = new MailSenderServiceImpl();

    @BeforeAll
    static void startSmtp() {
        // Port 0 with dynamicPort lets the server take a free port, which setUp reads back through
        // getSmtp().getPort().
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.start();
    }

    @AfterAll
    static void stopSmtp() {
        smtp.stop();
    }

    @BeforeEach
    void setUp() throws Exception {
        // Without this purge, messages from earlier tests would break the exact counts and index 0
        // lookups below.
        smtp.purgeEmailFromAllMailboxes();
        mailer.setHost("127.0.0.1");
        mailer.setPort(smtp.getSmtp().getPort());
        service.setMailer(mailer);
        // The {0} is filled with the sender's display name, so sending as Ann gives the From name
        // "Ann (archive)".
        service.setDefaultFrom("\"{0} (archive)\" <archive@from.test>");
        service.setDefaultTo("to@to.test");
        service.setReplyTo("reply@from.test");
        service.setBccTo("bcc@bcc.test");
    }

    private MimeMailMessage newMsg(MailSenderServiceImpl sender, String subject) {
        MimeMailMessage mime = sender.newMimeMailMsg();
        mime.setSubject(subject);
        mime.setText("hello");
        return mime;
    }

    @Test
    void defaultsCompleteTheMessage() throws Exception {
        service.send(newMsg(service, "hi"), ANN);
        MimeMessage[] got = smtp.getReceivedMessages();
        // Two copies: one for the default To and one for the default Bcc.
        assertEquals(2, got.length);
        InternetAddress from = (InternetAddress) got[0].getFrom()[0];
        assertEquals("Ann (archive)", from.getPersonal());
        assertEquals("archive@from.test", from.getAddress());
        assertEquals("to@to.test", InternetAddress.toString(got[0].getRecipients(RecipientType.TO)));
        // The configured Reply-To comes first, followed by the sender's own address.
        assertEquals("reply@from.test, ann@ann.test", InternetAddress.toString(got[0].getReplyTo()));
        // Filling the template for a message leaves the service's stored default From with its {0}
        // intact.
        assertEquals("{0} (archive)", service.getDefaultFromAds().getPersonal());
    }

    @Test
    void callerBccReplyToAndSenderNameAreKept() throws Exception {
        MimeMailMessage mime = newMsg(service, "hi");
        mime.setBcc("mine@mine.test");
        mime.setReplyTo("me@mine.test");
        service.send(mime, new LatUserImpl("Ann $1 \\ Bo", MailHelper.toAddress("ann@ann.test")));
        assertEquals(2, smtp.getReceivedMessages().length);
        GreenMailUser mine = smtp.getUserManager().getUserByEmail("mine@mine.test");
        assertEquals(1, smtp.getManagers().getImapHostManager().getInbox(mine).getMessageCount());
        MimeMessage got = smtp.getReceivedMessages()[0];
        // A caller's Reply-To replaces both the default and the sender's address.
        assertEquals("me@mine.test", InternetAddress.toString(got.getReplyTo()));
        assertEquals("Ann $1 \\ Bo (archive)", ((InternetAddress) got.getFrom()[0]).getPersonal());
    }

    @Test
    void testModeRedirects() throws Exception {
        // With a test address set, delivery goes there instead of the original To.
        service.setTestTo("tester@testmode.test");
        MimeMailMessage mime = newMsg(service, "hi");
        service.send(mime, ANN);
        MimeMessage got = smtp.getReceivedMessages()[0];
        assertEquals(2, smtp.getReceivedMessages().length);
        assertEquals("tester@testmode.test", InternetAddress.toString(got.getRecipients(RecipientType.TO)));
        // The subject gains a marker prefix and the body gains a note naming the original To, each
        // line ending in CRLF.
        assertEquals("** TESTMODE ** hi", got.getSubject());
        assertTrue(GreenMailUtil.getBody(got).contains("this email was originally addressed to:\r\nto@to.test"));

        // Sending the same message object again still yields one prefix, not a doubled one, and
        // two more copies for four in total.
        service.send(mime, ANN);
        assertEquals(4, smtp.getReceivedMessages().length);
        assertEquals("** TESTMODE ** hi", smtp.getReceivedMessages()[3].getSubject());
    }

    @Test
    void senderAndAddressErrors() throws Exception {
        // A service without any defaults besides the mailer.
        MailSenderServiceImpl bare = new MailSenderServiceImpl();
        bare.setMailer(mailer);
        // With no default To and no sender, send fails with MailingException.
        assertThrows(MailingException.class, () -> bare.send(newMsg(bare, "hi"), null));
        bare.setDefaultTo("to@to.test");
        bare.send(newMsg(bare, "hi"), ANN);
        // With no default From, the sender's own address becomes the From.
        assertEquals("ann@ann.test", InternetAddress.toString(smtp.getReceivedMessages()[0].getFrom()));
        // setDefaultTo checks addresses when set: one bad entry in the list rejects the whole
        // value.
        assertThrows(MailingException.class, () -> service.setDefaultTo("ok@to.test, bad@@to.test"));
    }

    @Test
    void attachMessage() throws Exception {
        MimeMessage original = service.newMimeMsg();
        original.setSubject("original");
        original.setText("first");
        MimeMailMessage mime = newMsg(service, "fwd");
        // The attached message ends up as the second part of the multipart held in the first part
        // of the top-level multipart, as message/rfc822 shown inline.
        service.attachMessage(mime, original);
        service.send(mime, ANN);
        Multipart mixed = (Multipart) smtp.getReceivedMessages()[0].getContent();
        BodyPart part = ((Multipart) mixed.getBodyPart(0).getContent()).getBodyPart(1);
        assertTrue(part.isMimeType("message/rfc822"));
        assertEquals("inline", part.getDisposition());
        // The Content-ID equals the original's subject wrapped in angle brackets.
        assertEquals("<original>", part.getHeader("Content-ID")[0]);
        assertEquals("original", ((MimeMessage) part.getContent()).getSubject());
    }

    @Test
    void helper() throws Exception {
        MimeMessage msg = service.newMimeMsg();
        assertFalse(MailHelper.isAutoSubmitted(msg));
        // A header value of " No ", with blanks and a capital, still counts as not auto-submitted.
        msg.setHeader(MailHelper.HEADER_AUTOSUBMITTED, " No ");
        assertFalse(MailHelper.isAutoSubmitted(msg));
        MailHelper.setAutoGenerated(msg);
        assertTrue(MailHelper.isAutoSubmitted(msg));
        MailHelper.setPriority(msg, MailHelper.PRIO_HIGH);
        // getHeaderValue reads back the priority that setPriority stored.
        assertEquals(MailHelper.PRIO_HIGH, MailHelper.getHeaderValue(msg));
        // Passing null clears the priority, so both readers then return null.
        MailHelper.setPriority(msg, null);
        assertNull(MailHelper.getPriority(msg));
        assertNull(MailHelper.getHeaderValue(msg));
        assertEquals(2, MailHelper.toAddresses("a@x.test, b@y.test").size());
        // One malformed address makes the whole list fail, not just that entry.
        assertThrows(MailingException.class, () -> MailHelper.toAddresses("a@x.test, b@@y.test"));
        assertTrue(MailHelper.checkAddress("ann@example.org"));
        assertFalse(MailHelper.checkAddress("not an address"));
    }
}
