/*
 * Stand-in for the mail server that the self-diagnosis report is sent through (ExamManager's
 * MailSender: JavaMail, SMTP with authentication, smtp.<the account's domain> port 25, mapped to
 * this machine in stubs/hosts): a small SMTP server on 127.0.0.1:25 that ContentServer starts. It
 * speaks EHLO, AUTH LOGIN (any non-empty account and password signs in), MAIL, RCPT, DATA, RSET,
 * NOOP and QUIT; a mail before AUTH is refused (530). Each mail is stored
 * under DIR as <time>.eml, headed by the signed-in account and the envelope.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

public final class MailServer {
    public static final int PORT = 25;
    public static final File DIR = new File("target/content-server/mail");

    private MailServer() {
    }

    /** Accepts connections on the pool's threads until the JVM ends. */
    static void listen(ServerSocket socket, ExecutorService pool) {
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> session(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void session(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1)) {
            reply(out, "220 smtp stand-in ready");
            String user = null;
            StringBuilder envelope = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                String verb = line.split(" ", 2)[0].toUpperCase();
                String arg = line.length() > verb.length() ? line.substring(verb.length() + 1).trim() : "";
                if (verb.equals("EHLO")) {
                    reply(out, "250-smtp stand-in\r\n250-AUTH LOGIN\r\n250 8BITMIME");
                } else if (verb.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (verb.equals("AUTH")) {
                    user = auth(arg, in, out);
                    reply(out, user != null ? "235 2.7.0 Authentication successful" : "535 5.7.8 Authentication failed");
                } else if (verb.equals("MAIL") || verb.equals("RCPT")) {
                    if (user == null) {
                        reply(out, "530 5.7.0 Authentication required");
                        continue;
                    }
                    envelope.append("X-Envelope-").append(verb.equals("MAIL") ? "From: " : "To: ").append(arg.replaceAll("^\\w+:", "")).append("\r\n");
                    reply(out, "250 OK");
                } else if (verb.equals("DATA") && user != null && envelope.indexOf("To:") >= 0) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder mail = new StringBuilder("X-Auth-User: " + user + "\r\n").append(envelope);
                    for (String data; (data = in.readLine()) != null && !data.equals("."); ) {
                        mail.append(data.startsWith(".") ? data.substring(1) : data).append("\r\n");
                    }
                    DIR.mkdirs();
                    Files.write(new File(DIR, System.currentTimeMillis() + "-" + Thread.currentThread().getId() + ".eml").toPath(),
                            mail.toString().getBytes(StandardCharsets.ISO_8859_1));
                    envelope.setLength(0);
                    reply(out, "250 OK queued");
                } else if (verb.equals("RSET")) {
                    envelope.setLength(0);
                    reply(out, "250 OK");
                } else if (verb.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "503 5.5.1 Bad sequence or unknown command");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The account signed in by AUTH LOGIN (with or without its initial response), or null. */
    private static String auth(String arg, BufferedReader in, Writer out) throws IOException {
        String[] words = arg.split(" ");
        String user;
        String password;
        if (words[0].equalsIgnoreCase("LOGIN")) {
            user = words.length > 1 ? decode(words[1]) : ask(in, out, "Username:");
            password = ask(in, out, "Password:");
        } else {
            return null;
        }
        return user == null || user.isEmpty() || password == null || password.isEmpty() ? null : user;
    }

    private static String ask(BufferedReader in, Writer out, String prompt) throws IOException {
        reply(out, "334 " + Base64.getEncoder().encodeToString(prompt.getBytes(StandardCharsets.US_ASCII)));
        String line = in.readLine();
        return line == null ? null : decode(line);
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }
}
