/*
 * Sends a mail through SMTP. sendMail builds a JavaMail session whose host comes from the account
 * name and which signs in with the stored user and password. The message has two kinds of part: a
 * UTF-8 text part, and the file as a second part when it exists. sendMail blocks on the network
 * and throws on a bad address or a failed send.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.content.Context;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the self-diagnosis report (ExamManager) as a mail from the reporting account, through
 * SMTP on the account's domain (smtp.&lt;domain&gt;), with the marked screenshot attached when it
 * exists.
 */
public class MailSender {
	private final String mUser;
	private final String mPassword;

	public MailSender(String user, String password, Context context) {
		mUser = user;
		mPassword = password;
	}

	public void sendMail(String subject, String body, String from, String toList, String attachmentPath)
			throws AddressException, MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp." + mUser.substring(mUser.indexOf('@') + 1));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mUser, mPassword);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// toList may hold several comma-separated addresses.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toList));
		message.setSubject(subject, "UTF-8");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8");
		parts.addBodyPart(text);
		// A null or missing path just sends the text without an attachment.
		if (attachmentPath != null && new File(attachmentPath).exists()) {
			MimeBodyPart file = new MimeBodyPart();
			file.setDataHandler(new DataHandler(new FileDataSource(attachmentPath)));
			// The attachment is named after the file's last path component.
			file.setFileName(new File(attachmentPath).getName());
			parts.addBodyPart(file);
		}
		message.setContent(parts);
		Transport.send(message);
	}
}
