/*
 * Sends HTTP requests to the generation and resource-pack services through Unirest and returns the
 * parsed JSON body. All traffic goes through two helpers: serverRequest POSTs a JSON string and
 * serverRequestGet issues a GET. Each returns the reply object only on status 200, and null on any
 * other status or on an exception. The item, pack and quick-generation calls build query strings
 * from addresses read from config.yml, URL-encoding each value, while the message, update and
 * pack-data calls post to fixed addresses. The constructor resets Unirest's global configuration
 * with 30-second timeouts, and the static helpers use whatever Unirest configuration is in place.
 */
package club.evrovik.assetgenerator.utils;

import club.evrovik.assetgenerator.Asset_Generator;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import kong.unirest.HttpResponse;
import kong.unirest.JsonNode;
import kong.unirest.Unirest;
import kong.unirest.json.JSONObject;

import org.bukkit.Bukkit;

public class Server {

  /**
   * Created lazily by getInstance, whose synchronization makes concurrent first calls share one
   * object.
   */
  private static Server instance;

  public Server() {
    Unirest.config().reset();
    // Timeouts are in milliseconds and apply to Unirest globally. The reset comes first so that
    // earlier settings are dropped.
    Unirest.config().connectTimeout(30000).socketTimeout(30000);
  }

  public static synchronized Server getInstance() {
    if (instance == null) {
      instance = new Server();
    }
    return instance;
  }

  /**
   * UTF-8 form encoding turns spaces into '+' and escapes '&' and '=', so a prompt like 'red &
   * blue' cannot split the query. A null value is sent as the text null.
   */
  private static String encodeParam(String value) {
    return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
  }

  // The service address set under this key in config.yml, else the given default
  private static String address(String key, String def) {
    return new ConfigUtil(Asset_Generator.getPlugin(), "config.yml").getConfig().getString(key, def);
  }

  /**
   * Returns null rather than throwing. A non-200 status is logged at SEVERE, and exceptions are
   * printed to standard output.
   */
  public static JSONObject serverRequest(String message, String url, boolean printReq, boolean printRes) {
    try {
      if (printReq) {
        Asset_Generator.getPlugin().getLogger().info("Sent : " + message);
      }
      HttpResponse<JsonNode> response = Unirest.post(url)
        .header("Content-Type", "application/json")
        .body(message)
        .asJson();

      if (response.getStatus() == 200) {
        JSONObject reply = response.getBody().getObject();
        if (printRes) {
          Asset_Generator.getPlugin().getLogger().info("Received :" + reply);
        }
        return reply;
      } else {
        Bukkit.getLogger().log(Level.SEVERE, "Non-200 Response: " + response.getStatus());
      }
    } catch (Exception e) {

      // Only a timeout carried as the cause is recognised here; a SocketTimeoutException thrown
      // directly takes the other branch.
      if (e.getCause() instanceof SocketTimeoutException) {
        System.out.println("Socket timeout: ");
      } else {
        System.out.println("Error: " + e.getMessage());
      }
    }
    return null;
  }
  /**
   * Same contract as serverRequest, but for GET. Failures go to the plugin logger or to a stack
   * trace.
   */
  public static JSONObject serverRequestGet(String url, boolean printReq, boolean printRes) {
    try {
      if (printReq) {
        Asset_Generator.getPlugin().getLogger().info("Requesting: " + url);
      }
      HttpResponse<JsonNode> response = Unirest.get(url)
        .header("accept", "application/json")
        .asJson();

      if (response.getStatus() == 200) {
        JSONObject reply = response.getBody().getObject();
        if (printRes) {
          Asset_Generator.getPlugin().getLogger().info("Received: " + reply);
        }
        return reply;
      } else {
        Asset_Generator.getPlugin().getLogger().log(Level.SEVERE, "Non-200 Response: " + response.getStatus());
      }
    } catch (Exception e) {
      if (e.getCause() instanceof SocketTimeoutException) {
        Asset_Generator.getPlugin().getLogger().severe("Socket timeout");
      } else {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Both overloads use the generateURL address. For user Bob and prompt 'iron sword' the query
   * becomes ?username=Bob&prompt=iron+sword, and this form also appends &server=.
   */
  public JSONObject itemRequest(String username, String prompt, String serverID, boolean printReq, boolean printRes) {
    Asset_Generator.getPlugin().getLogger().info("Requesting item for " + username + " with prompt: " + prompt + " and serverID: " + serverID);
    String baseUrl = address("generateURL", "https://resource.example");
    String fullUrl = String.format("%s?username=%s&prompt=%s&server=%s", baseUrl, encodeParam(username), encodeParam(prompt), encodeParam(serverID));
    return serverRequestGet(fullUrl, printReq, printRes);
  }

  public  JSONObject itemRequest(String username, String prompt, boolean printReq, boolean printRes) {
    Asset_Generator.getPlugin().getLogger().info("Requesting item for " + username + " with prompt: " + prompt);
    String baseUrl = address("generateURL", "https://resource.example");
    String fullUrl = String.format("%s?username=%s&prompt=%s", baseUrl, encodeParam(username), encodeParam(prompt));
    return serverRequestGet(fullUrl, printReq, printRes);
  }

  /**
   * Uses the rpURL address with only the server parameter, and always logs both the request and
   * the reply.
   */
  public static JSONObject getRPURL(String serverID) {
    Asset_Generator.getPlugin().getLogger().info("Fetching RP URL");
    String baseUrl = address("rpURL", "https://rp.example/getRP");
    String fullUrl = String.format("%s?server=%s", baseUrl, encodeParam(serverID));
    return serverRequestGet(fullUrl, true, true);
  }
  /**
   * Uses the quickGenURL address with the same query layout as the server-scoped itemRequest.
   */
  public static JSONObject quickGen(String username, String prompt, String serverID, boolean printReq, boolean printRes) {
    Asset_Generator.getPlugin().getLogger().info("Requesting item for " + username + " with prompt: " + prompt + " and serverID: " + serverID);
    String baseUrl = address("quickGenURL", "https://item.example/getItem");
    String fullUrl = String.format("%s?username=%s&prompt=%s&server=%s", baseUrl, encodeParam(username), encodeParam(prompt), encodeParam(serverID));
    return serverRequestGet(fullUrl, true, true);
  }
  public static JSONObject sendErrorMessage(String message) {
    String url = "https://api.example/recipe";
    return serverRequest(message, url, false, false);
  }
  public static JSONObject sendSuccessMessage(String message) {
    String url = "https://api.example/success";
    return serverRequest(message, url, false, false);
  }

  public static boolean checkUpdate() {
    String url = "https://api.example/recipe";
    JSONObject reply = serverRequest("", url, false, false);
    // A null reply, whatever the failure, is read as no update.
    return reply != null && reply.getBoolean("update");
  }

  public static String fetchRpData() {
    String url = "https://api.example/recipe";
    JSONObject message = new JSONObject();
    message.put("IP", Bukkit.getServer().getIp());
    JSONObject reply = serverRequest(message.toString(), url, false, false);
    // Returns null when the request fails; otherwise returns the rpData string from the reply.
    return reply == null ? null : reply.getString("rpData");
  }


}
