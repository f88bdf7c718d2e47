/*
 * Builds a plain-text mail from the setter values and sends it over SMTP with authentication,
 * using the user and password given to the constructor. The setters must all be called before
 * send, which reads to, from, subject and body at that moment. send reports failure by returning
 * false instead of throwing.
 */
package in.prirono.hotelblutooth.api;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text mail over SMTP. The host and port default here and follow the system properties
 * mail.smtp.host and mail.smtp.port.
 */
public class Mail {
	private final String user;
	private final String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns whether the mail was sent.
	 */
	public boolean send() {
		Properties props = new Properties();
		// The host and port are read again on each send, so a caller can point the mail at another
		// server by setting these properties before calling it.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mail.example"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		// With auth on, the session asks the Authenticator below for the constructor's user and
		// password when the server wants a login.
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			// Every address in to becomes its own TO recipient; to must be set before send,
			// because the loop reads it.
			for (String address : to) {
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
			}
			msg.setSubject(subject);
			msg.setSentDate(new Date());
			// A body that was never set goes out as empty text.
			msg.setText(body == null ? "" : body);
			Transport.send(msg);
			return true;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
	}
}
