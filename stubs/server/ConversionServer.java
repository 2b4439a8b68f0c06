// A stand-in for the app's conversion server, which cannot be had. It answers the same
// /apps-v6/ endpoints and hands the work to Debian's LibreOffice (soffice) and tesseract.
// Run: java stubs/server/ConversionServer.java [port] [outboxDir]   (defaults: 8090 outbox)

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Runs an HTTP server that accepts only POSTs to four fixed paths and reads each body as multipart
 * form data. Each accepted request gets its own temp directory, which is deleted before the reply
 * is written. The xls2html and ppt2pdf paths pass the upload to soffice, ocr passes it to
 * tesseract, and email writes a text file into the outbox. Every soffice run goes through one
 * class-wide lock because all runs share a single profile directory. That directory is created in
 * main and removed by a shutdown hook. Any exception becomes a 500 reply.
 */
public class ConversionServer {
    static final List<String> PATHS =
            List.of("/apps-v6/xls2html", "/apps-v6/ppt2pdf", "/apps-v6/ocr", "/apps-v6/email");
    /**
     * Captures the boundary whether or not it is quoted, stopping at a quote or semicolon; for
     * example, `multipart/form-data; boundary="abc"; x` gives abc.
     */
    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    /**
     * The \b keeps `filename="x"` from matching, because "file" and "name" leave no word boundary
     * between them, so only the part's own name is taken.
     */
    static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    /**
     * Keeps outbox file names distinct when two emails arrive in the same millisecond.
     */
    static final AtomicLong counter = new AtomicLong();
    static Path outbox;
    static Path profile;

    record Reply(int status, String type, byte[] body) {}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        outbox = Path.of(args.length > 1 ? args[1] : "outbox");
        // A private profile, handed to soffice as its UserInstallation, so runs never touch a
        // user's own LibreOffice settings.
        profile = Files.createTempDirectory("conversion-server-profile-");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(profile)));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ConversionServer::handle);
        // The cached pool serves requests on parallel threads, which is why convert locks around
        // soffice and email uses an atomic counter.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Stays null on the 404 and 405 paths and when parsing throws; deleteTree ignores null.
        Path tmp = null;
        Reply reply;
        try {
            if (!PATHS.contains(path)) {
                reply = text(404, "not found");
            } else if (!exchange.getRequestMethod().equals("POST")) {
                reply = text(405, "only POST");
            } else {
                Map<String, byte[]> parts = parseMultipart(exchange);
                tmp = Files.createTempDirectory("conversion-");
                reply = switch (path) {
                    case "/apps-v6/xls2html" -> convert(parts.get("file"), tmp,
                            "html:HTML (StarCalc)", "html", "text/html; charset=UTF-8");
                    case "/apps-v6/ppt2pdf" -> convert(parts.get("file"), tmp,
                            "pdf:impress_pdf_Export", "pdf", "application/pdf");
                    case "/apps-v6/ocr" -> ocr(parts.get("file"), tmp);
                    // Only /apps-v6/email reaches this case, because PATHS was already checked.
                    default -> email(parts.get("to"), parts.get("text"));
                };
            }
        } catch (Exception e) {
            reply = text(500, "server error: " + e);
        } finally {
            // Runs before the reply is sent, which is fine because every reply body is already
            // held in memory.
            deleteTree(tmp);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length);
        exchange.getResponseBody().write(reply.body());
        exchange.close();
    }

    // soffice detects the input's type from its content (the upload has no extension); what
    // it cannot load or export with the given filter leaves no output file.
    static Reply convert(byte[] file, Path tmp, String format, String ext, String type)
            throws Exception {
        if (file == null) {
            return text(422, "missing part: file");
        }
        Files.write(tmp.resolve("afile"), file);
        Path log = tmp.resolve("soffice.log");
        int exit;
        synchronized (ConversionServer.class) { // one at a time: they share the profile
            exit = run(tmp, log, true, "soffice", "--headless", "--norestore",
                    "-env:UserInstallation=" + profile.toUri(),
                    "--convert-to", format, "--outdir", "out", "afile");
        }
        if (exit == -1) {
            return text(504, "conversion timed out");
        }
        // soffice names its output after the input's base name plus the export extension, inside
        // the out directory given by --outdir.
        Path result = tmp.resolve("out/afile." + ext);
        if (exit != 0 || !Files.isRegularFile(result)) {
            List<String> lines = Files.readAllLines(log, ISO_8859_1);
            // An empty log falls back to the exit code, e.g. "exit 1".
            String last = lines.isEmpty() ? "exit " + exit : lines.get(lines.size() - 1);
            return text(422, "cannot convert to " + ext + ": " + last);
        }
        return new Reply(200, type, Files.readAllBytes(result));
    }

    static Reply ocr(byte[] image, Path tmp) throws Exception {
        if (image == null) {
            return text(422, "missing part: file");
        }
        Files.write(tmp.resolve("afile"), image);
        Path out = tmp.resolve("ocr.txt");
        // The "stdout" argument makes tesseract print its text, which the redirect puts in
        // ocr.txt; stderr is discarded so messages never mix into the recognised text.
        int exit = run(tmp, out, false, "tesseract", "afile", "stdout");
        // The redirect creates ocr.txt even when tesseract fails, so this read does not throw.
        String recognised = new String(Files.readAllBytes(out), UTF_8);
        if (exit != 0 || recognised.isBlank()) {
            return text(422, "no text recognised");
        }
        return text(200, recognised);
    }

    static Reply email(byte[] to, byte[] message) throws IOException {
        if (to == null || message == null) {
            return text(422, "missing part: to or text");
        }
        Files.createDirectories(outbox);
        // Produces names such as "<millis>-3.txt".
        String name = System.currentTimeMillis() + "-" + counter.incrementAndGet() + ".txt";
        Files.writeString(outbox.resolve(name),
                "To: " + new String(to, UTF_8) + "\n\n" + new String(message, UTF_8));
        return text(200, "sent");
    }

    // Runs a command in dir with its stdout (and stderr if wanted) in the file out. Gives up
    // after 120 s, killing the whole process tree. Returns the exit code, or -1 on a timeout.
    static int run(Path dir, Path out, boolean withStderr, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile());
        builder.redirectOutput(out.toFile()).redirectErrorStream(withStderr);
        if (!withStderr) {
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            // Descendants are listed before the parent is killed, since once the parent dies its
            // children no longer count as its descendants.
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            // Waiting here makes sure the process has ended before handle deletes the directory it
            // ran in.
            process.destroyForcibly().waitFor();
            return -1;
        }
        return process.exitValue();
    }

    // Splits a multipart/form-data body on "--boundary" into part name -> raw bytes. The body
    // is read as ISO-8859-1, which maps each byte to one char and back, so binary data survives.
    static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            // With no boundary, the empty map makes each endpoint answer 422 for a missing part.
            return parts;
        }
        // A leading CRLF lets the first boundary match the same delimiter as the others.
        String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        String delimiter = "\r\n--" + boundary.group(1);
        // Worked case: for "\r\n--b\r\n<headers>\r\n\r\nx@y\r\n--b--", headersStart is at+5, the
        // part is "x@y" because the delimiter's own CRLF is excluded, and the final "--b--" has no
        // following delimiter, so the loop stops.
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int headersStart = at + delimiter.length();
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            int next = headersEnd < 0 ? -1 : body.indexOf(delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            // Only this part's header block is searched, so a name= inside the part's data cannot
            // be picked up.
            Matcher name = PART_NAME.matcher(body.substring(headersStart, headersEnd));
            if (name.find()) {
                // A later part with the same name replaces an earlier one; parts without a name
                // are skipped.
                parts.put(name.group(1), body.substring(headersEnd + 4, next).getBytes(ISO_8859_1));
            }
            at = next;
        }
        return parts;
    }

    static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=UTF-8", message.getBytes(UTF_8));
    }

    static void deleteTree(Path root) {
        if (root != null && Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                // Reverse order puts children before their parents, so each directory is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                System.err.println("could not delete " + root + ": " + e);
            }
        }
    }
}
