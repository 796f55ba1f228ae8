/*
 * Stand-in for Google's Drive server (the Drive v3 REST API at www.googleapis.com), which is not
 * reachable here. A small HTTP server on loopback (127.0.0.1, a free port) that keeps its files in
 * memory and serves only what the app's Drive client calls: files list (the q terms trashed,
 * '<id>' in parents, name and mimeType = / !=; orderBy modifiedTime, asc or desc; pageSize, pageToken
 * and nextPageToken), create (metadata only, as for folders, or a multipart upload), update by a
 * multipart upload, download with alt=media, delete, and about with the storage quota. Files carry
 * their appProperties. Every call needs a bearer token; an upload past the quota limit is refused
 * as Drive refuses it. The app's Drive client reaches it through the system property
 * feral.drive.url, set to url().
 */
package com.googleapis.drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer
{
    private static final String FOLDER = "application/vnd.google-apps.folder";

    /** One query term and the "and" after it; a quoted value may hold \' and \\. */
    private static final Pattern TERM = Pattern.compile("\\s*\\(?\\s*(?:'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents"
            + "|(name|mimeType)\\s*(!=|=)\\s*'((?:[^'\\\\]|\\\\.)*)'|trashed\\s*=\\s*(true|false))\\s*\\)?\\s*(?:and\\b|$)");

    private final long quotaLimit;
    private final int defaultPageSize;
    private final Map<String, DriveEntry> files = new LinkedHashMap<>();
    private long clock;
    private HttpServer server;

    private static final class DriveEntry
    {
        String id;
        String name;
        String mimeType;
        List<String> parents = new ArrayList<>();
        Map<String, String> appProperties = new HashMap<>();
        byte[] content = new byte[0];
        long modifiedTime;
    }

    private static final class DriveError extends Exception
    {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message)
        {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    /**
     * quotaLimit is the account's storage limit in bytes (negative for none); defaultPageSize is the
     * page size of a listing that asks for none (Drive's own is 100).
     */
    public LocalDriveServer(long quotaLimit, int defaultPageSize)
    {
        this.quotaLimit = quotaLimit;
        this.defaultPageSize = defaultPageSize;
    }

    public LocalDriveServer start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The root URL the Drive client takes, e.g. "http://127.0.0.1:40123/". */
    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : exchange.getRequestMethod();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Unlike Drive, which checks the token with Google and answers 401 for one it does not
            // know, any non-empty bearer value is accepted here.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)
                throw new DriveError(401, "authError", "Invalid Credentials");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            byte[] body = readBody(exchange);
            synchronized (this)
            {
                route(exchange, method, path, query, body);
            }
        }
        catch (DriveError e)
        {
            JsonObject detail = new JsonObject();
            detail.addProperty("domain", "global");
            detail.addProperty("reason", e.reason);
            detail.addProperty("message", e.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(detail);
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.add("errors", errors);
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            send(exchange, e.code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        finally
        {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body) throws IOException, DriveError
    {
        boolean upload = path.startsWith("/upload/drive/v3/files");
        String rest = path.replaceFirst("^/(upload/)?drive/v3/", "");
        // Drive also serves media and resumable uploads; here only multipart is served and any
        // other uploadType gets 400.
        if (upload && !"multipart".equals(query.get("uploadType")))
            throw new DriveError(400, "invalid", "Only multipart uploads are served");
        if (rest.equals("about") && method.equals("GET"))
        {
            JsonObject quota = new JsonObject();
            if (quotaLimit >= 0)
                quota.addProperty("limit", Long.toString(quotaLimit));
            quota.addProperty("usage", Long.toString(usage()));
            JsonObject about = new JsonObject();
            about.add("storageQuota", quota);
            sendJson(exchange, about);
        }
        else if (rest.equals("files") && method.equals("GET"))
            sendJson(exchange, list(query));
        else if (rest.equals("files") && method.equals("POST"))
        {
            DriveEntry entry = new DriveEntry();
            entry.id = UUID.randomUUID().toString().replace("-", "");
            entry.mimeType = "application/octet-stream";
            write(entry, exchange, body, upload);
            files.put(entry.id, entry);
            sendJson(exchange, toJson(entry));
        }
        else if (rest.startsWith("files/"))
        {
            DriveEntry entry = files.get(rest.substring(6));
            if (entry == null)
                throw new DriveError(404, "notFound", "File not found: " + rest.substring(6));
            if (method.equals("GET") && "media".equals(query.get("alt")))
            {
                if (FOLDER.equals(entry.mimeType))
                    throw new DriveError(403, "fileNotDownloadable", "A folder has no content");
                send(exchange, 200, entry.mimeType, entry.content);
            }
            else if (method.equals("PATCH"))
            {
                write(entry, exchange, body, upload);
                sendJson(exchange, toJson(entry));
            }
            else if (method.equals("DELETE"))
            {
                delete(entry.id);
                send(exchange, 204, null, null);
            }
            else
                throw new DriveError(405, "methodNotAllowed", method);
        }
        else
            throw new DriveError(404, "notFound", "No such call: " + method + " " + path);
    }

    /** Applies the request's metadata, and with an upload its content, to entry. */
    private void write(DriveEntry entry, HttpExchange exchange, byte[] body, boolean upload) throws DriveError
    {
        String metadata = new String(body, StandardCharsets.UTF_8);
        byte[] content = null;
        if (upload)
        {
            List<byte[]> parts = multipartParts(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            metadata = new String(parts.get(0), StandardCharsets.UTF_8);
            content = parts.get(1);
            if (quotaLimit >= 0 && usage() - entry.content.length + content.length > quotaLimit)
                throw new DriveError(403, "storageQuotaExceeded", "The user's Drive storage quota has been exceeded.");
        }
        JsonObject json = metadata.isBlank() ? new JsonObject() : JsonParser.parseString(metadata).getAsJsonObject();
        if (json.has("parents"))
            for (JsonElement parent : json.getAsJsonArray("parents"))
                if (!parent.getAsString().equals("root") && !files.containsKey(parent.getAsString()))
                    throw new DriveError(404, "notFound", "File not found: " + parent.getAsString());
        // Metadata keys other than name, mimeType, parents and appProperties are ignored, so
        // unlike Drive a trashed: true update does not move the file to the trash.
        if (json.has("name"))
            entry.name = json.get("name").getAsString();
        if (json.has("mimeType"))
            entry.mimeType = json.get("mimeType").getAsString();
        // Drive takes parents in the body only on create and wants addParents and removeParents on
        // update; here a parents list in any request replaces the file's parents.
        if (json.has("parents"))
        {
            entry.parents.clear();
            for (JsonElement parent : json.getAsJsonArray("parents"))
                entry.parents.add(parent.getAsString());
        }
        // Drive resolves the alias root to the root folder's own id and reports that id in
        // parents; here the literal string root is kept and returned.
        if (entry.parents.isEmpty())
            entry.parents.add("root");
        if (json.has("appProperties"))
            for (Map.Entry<String, JsonElement> property : json.getAsJsonObject("appProperties").entrySet())
            {
                if (property.getValue().isJsonNull())
                    entry.appProperties.remove(property.getKey());
                else
                    entry.appProperties.put(property.getKey(), property.getValue().getAsString());
            }
        if (content != null)
            entry.content = content;
        // Drive's modifiedTime is an RFC 3339 time it reports to the client; here it is a counter
        // used only to order listings and never sent.
        entry.modifiedTime = ++clock;
    }

    private JsonObject list(Map<String, String> query) throws DriveError
    {
        Predicate<DriveEntry> filter = parseQ(query.getOrDefault("q", ""));
        List<DriveEntry> matches = new ArrayList<>();
        for (DriveEntry entry : files.values())
            if (filter.test(entry))
                matches.add(entry);
        String orderBy = query.get("orderBy");
        if (orderBy != null)
            matches.sort(order(orderBy));
        int pageSize;
        int start;
        try
        {
            pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : defaultPageSize;
            start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        }
        catch (NumberFormatException e)
        {
            throw new DriveError(400, "invalid", "Invalid pageSize or pageToken");
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(matches.size(), start + pageSize); i++)
            page.add(toJson(matches.get(i)));
        JsonObject answer = new JsonObject();
        answer.add("files", page);
        // A partial answer carries the token only when its fields ask for it
        String fields = query.get("fields");
        if (start + pageSize < matches.size() && (fields == null || fields.contains("nextPageToken")))
            answer.addProperty("nextPageToken", Integer.toString(start + pageSize));
        return answer;
    }

    /** The files list's q, as a test of each file: terms joined by "and". */
    private static Predicate<DriveEntry> parseQ(String q) throws DriveError
    {
        Predicate<DriveEntry> filter = entry -> true;
        Matcher matcher = TERM.matcher(q);
        int at = 0;
        while (at < q.length() && !q.substring(at).isBlank())
        {
            // Drive's q also takes or, not, contains, other fields and dates; any term outside the
            // grammar of TERM gets 400 here.
            if (!matcher.region(at, q.length()).lookingAt())
                throw new DriveError(400, "invalid", "Invalid Value: q at " + at);
            Predicate<DriveEntry> term;
            if (matcher.group(1) != null)
            {
                String parent = unescape(matcher.group(1));
                term = entry -> entry.parents.contains(parent);
            }
            else if (matcher.group(2) != null)
            {
                String value = unescape(matcher.group(4));
                boolean byName = matcher.group(2).equals("name");
                boolean equal = matcher.group(3).equals("=");
                term = entry -> value.equals(byName ? entry.name : entry.mimeType) == equal;
            }
            else
            {
                // Nothing here is ever trashed: a delete removes the file
                boolean trashed = Boolean.parseBoolean(matcher.group(5));
                term = entry -> !trashed;
            }
            filter = filter.and(term);
            at = matcher.end();
        }
        return filter;
    }

    private static Comparator<DriveEntry> order(String orderBy) throws DriveError
    {
        Comparator<DriveEntry> order = Comparator.comparingLong(entry -> entry.modifiedTime);
        // Drive accepts other keys and several comma-separated keys in orderBy; only modifiedTime
        // is served here, and anything else gets 400.
        if (orderBy.matches("\\s*modifiedTime(\\s+asc)?\\s*"))
            return order;
        if (orderBy.matches("\\s*modifiedTime\\s+desc\\s*"))
            return order.reversed();
        throw new DriveError(400, "invalid", "Invalid orderBy: " + orderBy);
    }

    private static String unescape(String value)
    {
        return value.replaceAll("\\\\(.)", "$1");
    }

    /** Deletes the file and, for a folder, everything in it. */
    private void delete(String id)
    {
        files.remove(id);
        for (DriveEntry child : new ArrayList<>(files.values()))
            if (child.parents.contains(id))
                delete(child.id);
    }

    private long usage()
    {
        long usage = 0;
        for (DriveEntry entry : files.values())
            usage += entry.content.length;
        return usage;
    }

    private static JsonObject toJson(DriveEntry entry)
    {
        JsonObject json = new JsonObject();
        // By default Drive sends only kind, id, name and mimeType and otherwise sends what fields
        // asks for; here parents and appProperties are always sent and fields is ignored.
        json.addProperty("kind", "drive#file");
        json.addProperty("id", entry.id);
        json.addProperty("name", entry.name);
        json.addProperty("mimeType", entry.mimeType);
        json.add("parents", new Gson().toJsonTree(entry.parents));
        if (!entry.appProperties.isEmpty())
            json.add("appProperties", new Gson().toJsonTree(entry.appProperties));
        return json;
    }

    /** The metadata part and the media part of a multipart/related body. */
    private static List<byte[]> multipartParts(String contentType, byte[] body) throws DriveError
    {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find())
            throw new DriveError(400, "badContent", "A multipart upload needs a boundary");
        // ISO-8859-1 maps each byte to one char, so the media bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] sections = text.split(Pattern.quote("--" + boundary.group(1)));
        List<byte[]> parts = new ArrayList<>();
        for (int i = 1; i < sections.length && !sections[i].startsWith("--"); i++)
        {
            String section = sections[i];
            int contentStart = section.indexOf("\r\n\r\n");
            String content = section.substring(contentStart + 4, section.length() - 2);
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        if (parts.size() != 2)
            throw new DriveError(400, "badContent", "A multipart upload has a metadata part and a media part");
        return parts;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException
    {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> parseQuery(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException
    {
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException
    {
        if (contentType != null)
            exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of 0 would mean a chunked answer; -1 means no body
        exchange.sendResponseHeaders(code, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        if (bytes != null && bytes.length > 0)
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
    }
}
