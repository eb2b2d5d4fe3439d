/*
 * Boots the plugin and keeps its shared settings in static fields for the command classes and the
 * join listener. On enable it stores the instance, registers the listener, copies the default
 * config.yml and banned.yml, loads them into the fields and binds each command to its executor. It
 * then starts two timers. One is optional and asynchronous, and pushes a changed resource pack to
 * online players. The other runs daily and asks CreditManager to check for a credit reset.
 * updateRP feeds the first timer: it stores a new URL and hash and raises a flag that the timer
 * clears once it has sent them.
 */
package club.evrovik.assetgenerator;

import club.evrovik.assetgenerator.Commands.checkCred;
import club.evrovik.assetgenerator.Commands.generate;
import club.evrovik.assetgenerator.Commands.giveCred;
import club.evrovik.assetgenerator.Commands.quickGen;
import club.evrovik.assetgenerator.Commands.repack;
import club.evrovik.assetgenerator.Commands.resetAllCredits;
import club.evrovik.assetgenerator.Commands.resetCredit;
import club.evrovik.assetgenerator.Commands.updateCredits;
import club.evrovik.assetgenerator.Events.OnJoin;
import club.evrovik.assetgenerator.PluginManager.CreditManager;
import club.evrovik.assetgenerator.utils.ConfigUtil;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class Asset_Generator extends JavaPlugin {
    private static Plugin plugin;
    private static final String version = "1.0.0";
    /**
     * The three resource-pack fields are volatile because updateRP may write them from an
     * asynchronous task while the asynchronous update timer reads them, and volatile makes each
     * write visible across threads.
     */
    private static volatile String RPurl = null;
    private static volatile String RPhash = null;
    private static String serverID = null;
    /**
     * Seconds between resource-pack checks. It stays null when config.yml has no updateTime key,
     * so onEnable keeps its default period.
     */
    private static Integer updateTime = null;
    private static volatile boolean ifRPChanged = false;
    private static boolean autoupdate = false;
    private static int defaultCreds;
    private static boolean dailyReset;
    private static String resetTimeZone;
    private static HashSet<Material> bannedMaterials = new HashSet<>();
    @Override
    public void onEnable() {
        // Must be set first, since loadServerDetails and loadBannedMaterial reach the instance
        // through getPlugin().
        plugin = this;
        plugin.getServer().getPluginManager().registerEvents(new OnJoin(), this);
        // Copy the default config files
        ConfigUtil.copyDefaultConfig(this, "config.yml");
        ConfigUtil.copyDefaultConfig(this,"banned.yml");
        // Load the server details and banned materials
        loadServerDetails();
        // Both loaders run before the timers below, which read updateTime, autoupdate and
        // resetTimeZone.
        loadBannedMaterial();
        // Register commands
        getCommand("generate").setExecutor(new generate());
        getCommand("repack").setExecutor(new repack());
        getCommand("quickgen").setExecutor(new quickGen());
        getCommand("checkCredits").setExecutor(new checkCred());
        getCommand("addcredits").setExecutor(new giveCred());
        getCommand("updateCredits").setExecutor(new updateCredits());
        getCommand("resetCredits").setExecutor(new resetCredit());
        getCommand("resetAllCredits").setExecutor(new resetAllCredits());

        if (getCommand("generate") == null) {
            getLogger().severe("Command not set");
        }
        // Update RP every 5 minutes by default if it changes
        int updTime = 6000;
        if (updateTime != null) {
            // Converts seconds to ticks at 20 per second: updateTime 60 gives 1200 ticks, and the
            // default of 6000 ticks is 300 seconds.
            updTime = updateTime * 20;
        }
        if(autoupdate){
            // Starts with no delay and repeats every updTime ticks. With autoUpdate off nothing is
            // scheduled, and updateRP only sets the flag.
            getServer().getScheduler().runTaskTimerAsynchronously(this, () -> {
                if (ifRPChanged) {
                    // The flag is cleared before sending, so each updateRP call is pushed once,
                    // and a call made during the send raises it again for the next run.
                    ifRPChanged = false;
                    plugin.getLogger().info("Updating resource pack: " + RPurl + " " + RPhash);
                    plugin.getServer().getOnlinePlayers().forEach(player -> {
                        player.setResourcePack(RPurl, RPhash);
                    });
                }
            }, 0, updTime);

            getPlugin().getLogger().info("Auto Update Enabled");
        }
        // checkResetTime runs at each midnight in reset-time-zone and resets only when daily-reset is true
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(resetTimeZone));
        // Seconds from now until the next midnight in the zone, times 20 for ticks: at 23:30 that
        // is 1800 seconds, or 36000 ticks. ZoneId.of throws on an unknown zone name, which stops
        // onEnable here.
        long ticksToMidnight = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay(now.getZone())).getSeconds() * 20;
        // First run at that midnight, then every 1,728,000 ticks (24 hours at 20 ticks per
        // second), on the main thread.
        getServer().getScheduler().runTaskTimer(this, () -> new CreditManager().checkResetTime(), ticksToMidnight, 24 * 60 * 60 * 20);
        

        getPlugin().getLogger().info("Asset Generator Plugin Enabled");
    }
    @Override
    public void onDisable() {
    }
    // Getter and setter functions for the plugin
    public static Plugin getPlugin() {
        return plugin;
    }
    /**
     * Raising ifRPChanged lets the auto-update timer, if it is running, send this pack to every
     * online player on its next run.
     */
    public static void updateRP(String url, String hash) {
        RPurl = url;
        RPhash = hash;
        ifRPChanged = true;
        plugin.getLogger().info("Resource Pack Updated: " + RPurl + " " + RPhash);
    }
    public static String getRPurl() {
        return RPurl;
    }
    public static String getRPhash() {
        return RPhash;
    }
    public static String getServerID() {
        return serverID;
    }

    public static int getDefaultCreds() {
        return defaultCreds;
    }

    public static boolean getDailyReset(){
        return dailyReset;
    }
    public static String getResetTimeZone(){
        return resetTimeZone;
    }
    public static HashSet<Material> getBannedMaterials() {
        return bannedMaterials;
    }
    // Load the server details
    public static void loadServerDetails(){
        ConfigUtil configUtil = new ConfigUtil(getPlugin(),"config.yml");
        // A missing serverID leaves the field null, which makes repack refuse to run.
        if(configUtil.getConfig().contains("serverID")){
            serverID = configUtil.getConfig().getString("serverID");
            plugin.getLogger().log(Level.INFO,"Server ID: " + serverID);
        }
        else{
            plugin.getLogger().log(Level.WARNING,"Server ID not found, Ignore if you are running the plugin for the first time");
            plugin.getLogger().log(Level.INFO,"If you have a server ID, please add it to the config file under 'serverID' key");
        }
        // The pack is taken only when both keys exist, so the URL and hash are set together or
        // both left null.
        if(configUtil.getConfig().contains("downloadURL") && configUtil.getConfig().contains("sha1")){
            RPurl = configUtil.getConfig().getString("downloadURL");
            RPhash = configUtil.getConfig().getString("sha1");
            plugin.getLogger().log(Level.INFO,"Resource Pack URL: " + RPurl);
        }
        if(configUtil.getConfig().contains("updateTime")){
            updateTime = configUtil.getConfig().getInt("updateTime");
            plugin.getLogger().log(Level.INFO,"Update Time: "+updateTime);
        }
        if(configUtil.getConfig().contains("autoUpdate")){
            // autoupdate changes only when the key holds true; a false or missing value keeps the
            // initial false.
            if(configUtil.getConfig().getBoolean("autoUpdate")){
                autoupdate = configUtil.getConfig().getBoolean("autoUpdate");
                plugin.getLogger().log(Level.INFO,"autoupdate: "+autoupdate);
            }
        }
        // When their keys are absent, the credit settings fall back to 0 credits, no daily reset
        // and UTC.
        defaultCreds = configUtil.getConfig().getInt("default-creds", 0);
        dailyReset = configUtil.getConfig().getBoolean("daily-reset", false);
        resetTimeZone = configUtil.getConfig().getString("reset-time-zone", "UTC");
    }
    // Load the banned materials
    public static void loadBannedMaterial(){
        ConfigUtil configUtil = new ConfigUtil(getPlugin(),"banned.yml");
        if(configUtil.getConfig().contains("materials")){
            // matchMaterial accepts names such as diamond_sword or DIAMOND_SWORD. Names it cannot
            // match are logged and skipped, and repeats collapse in the set. Entries are only ever
            // added, so a second call keeps the earlier ones.
            for(String material : configUtil.getConfig().getStringList("materials")){
                Material mat = Material.matchMaterial(material);
                if(mat != null){
                    bannedMaterials.add(mat);
                }
                else{
                    plugin.getLogger().log(Level.WARNING,"Material: " + material + " not found");
                }
            }
        }
        plugin.getLogger().info("Loaded " + bannedMaterials.size() + " banned materials");
    }
}
