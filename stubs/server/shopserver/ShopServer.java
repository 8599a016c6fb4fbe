/*
 * Stand-in for the shop's own server (not to be had here): a small working replacement that
 * answers the app's http://app.shop-server.example/api/NAME.php requests from 127.0.0.1.
 * Data lives in memory; operator content is read at start from a JSON data file.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ShopServer {
    /**
     * Answers one path: returns what goes under "result" (a Req.Upload is sent as the file itself);
     * throws ApiError for success false.
     */
    public interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** A handler's answer that also carries a message for a successful call (as error_msg). */
    public static class WithMessage {
        final Object result;
        final String message;

        public WithMessage(Object result, String message) {
            this.result = result;
            this.message = message;
        }
    }

    public final Db db;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private boolean paymentsAccepted;
    private final Map<String, Req.Upload> files = new HashMap<String, Req.Upload>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Random random = new Random();

    public ShopServer(File dataFile) throws IOException {
        db = new Db(dataFile);
        AccountEndpoints.register(this);
        BusinessEndpoints.register(this);
        SellerEndpoints.register(this);
        AccountMoreEndpoints.register(this);
        ProductEndpoints.register(this);
        PromotionEndpoints.register(this);
        DetailEndpoints.register(this);
        CartEndpoints.register(this);
        OrderEndpoints.register(this);
        HomeEndpoints.register(this);
        WalletEndpoints.register(this);
        NewsEndpoints.register(this);
    }

    public void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Keeps an uploaded file; returns the URL that serves it back. */
    public String storeFile(Req.Upload file) {
        String id = db.nextId() + "-" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, file);
        return "http://app.shop-server.example/files/" + id;
    }

    /** Makes and keeps a new 6-digit captcha for the phone. */
    public String newCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return code;
    }

    /** Test hook: the captcha last made for the phone, or null. */
    public String captchaFor(String phone) {
        return captchas.get(phone);
    }

    /** Test hook: payments are refused (unpaid) unless a test's own call accepts them. */
    public void acceptPayments(boolean accepted) {
        paymentsAccepted = accepted;
    }

    public boolean paymentsAccepted() {
        return paymentsAccepted;
    }

    /** Starts on 127.0.0.1 at the port (0 for any free one); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                Req.Upload file;
                synchronized (db) {
                    file = files.get(name);
                }
                sendFile(exchange, file);
                return;
            }
            JsonObject answer = new JsonObject();
            byte[] body;
            int status = 200;
            Handler h = handlers.get(name);
            try {
                if (h == null) throw new ApiError("no such path: " + path, 404);
                Req req = Req.read(exchange);
                Object result;
                synchronized (db) {
                    result = h.handle(req);
                }
                if (result instanceof Req.Upload) {
                    sendFile(exchange, (Req.Upload) result);
                    return;
                }
                answer.addProperty("success", true);
                if (result instanceof WithMessage) {
                    answer.addProperty("error_msg", ((WithMessage) result).message);
                    result = ((WithMessage) result).result;
                }
                answer.add("result", gson.toJsonTree(result));
            } catch (ApiError e) {
                status = e.status;
                answer.addProperty("success", false);
                answer.addProperty("error_msg", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer.addProperty("success", false);
                answer.addProperty("error_msg", String.valueOf(e));
            }
            body = gson.toJson(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http.getAddress().getPort();
    }

    /** Answers with the file's bytes, or 404 for none. */
    private static void sendFile(HttpExchange exchange, Req.Upload file) throws IOException {
        byte[] bytes = file == null ? new byte[0] : file.bytes;
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(file.filename);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A PNG QR code holding the text, as a file answer. */
    static Req.Upload qrCode(String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Req.Upload("code", "code.png", out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
    }
}
