/*
 * Checks Modrinth for a newer release of the running plugin and tells operators and holders of the
 * admin permission about it in chat. start runs one check at once and then schedules repeats; each
 * check runs on an async scheduler thread, reads the first version number from the project's
 * version list and compares it numerically with the plugin's own version. handleJoin either tells
 * a qualifying player straight away or queues them until the check in flight finishes. The
 * volatile fields are written by the async check and read on the main thread, and notifiedPlayers
 * keeps each player from being told twice about the same version.
 */
package com.example.superenchants.update;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ModrinthUpdateChecker {

    /**
     * The JSON is scanned with regexes rather than parsed, and each pattern uses only its first
     * match in the body.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern ID_PATTERN = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");

    private final JavaPlugin plugin;
    private final String apiBaseUrl;
    private final String projectId;
    private final String projectSlug;
    private final String adminPermission;
    private final long checkIntervalMinutes;
    private final HttpClient httpClient;
    /**
     * UUIDs already told about the current latestVersion. It is a concurrent set because the async
     * check clears it while join handling on the main thread adds to it.
     */
    private final Set<UUID> notifiedPlayers;
    /**
     * Admins who joined before a check succeeded. They are told when the check in flight ends.
     */
    private final Set<UUID> waitingPlayers = ConcurrentHashMap.newKeySet();

    private volatile String latestVersion;
    private volatile String latestVersionId;
    private volatile boolean updateAvailable;
    private volatile boolean checking;

    /**
     * Minus one means no repeating task is scheduled. Only the synchronized start and stop read or
     * change it.
     */
    private int repeatingTaskId = -1;

    public ModrinthUpdateChecker(JavaPlugin plugin, String apiBaseUrl, String projectId, String projectSlug,
                                 String adminPermission, long checkIntervalMinutes) {
        this.plugin = plugin;
        this.apiBaseUrl = apiBaseUrl;
        this.projectId = projectId;
        this.projectSlug = projectSlug;
        this.adminPermission = adminPermission;
        // Intervals below 30 minutes are raised to 30, so a configured 10 still polls every 30
        // minutes.
        this.checkIntervalMinutes = Math.max(30L, checkIntervalMinutes);
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(8))
                .build();
        this.notifiedPlayers = ConcurrentHashMap.newKeySet();
    }

    public synchronized void start() {
        stop();
        checkNow(null);

        // Converts minutes to ticks at 20 ticks per second, so 30 minutes becomes 36000 ticks.
        // Because of the 30-minute floor, the value is never below the one-minute floor applied
        // next.
        long checkIntervalTicks = 20L * 60L * checkIntervalMinutes;
        long repeatingIntervalTicks = Math.max(20L * 60L, checkIntervalTicks);

        // The first repeat runs 6000 ticks (five minutes) after start. This comes on top of the
        // immediate check from the line above.
        repeatingTaskId = Bukkit.getScheduler().scheduleAsyncRepeatingTask(
                plugin,
                () -> checkNow(null),
                20L * 300L,
                repeatingIntervalTicks
        );
    }

    /**
     * Clearing notifiedPlayers means admins are told again after a restart of the checker.
     */
    public synchronized void stop() {
        if (repeatingTaskId != -1) {
            Bukkit.getScheduler().cancelTask(repeatingTaskId);
            repeatingTaskId = -1;
        }
        notifiedPlayers.clear();
    }

    public void handleJoin(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }
        if (!canReceive(player)) {
            return;
        }

        // sendIfNeeded skips players already told, so repeated joins produce no repeated messages.
        if (updateAvailable) {
            sendIfNeeded(player);
            return;
        }

        // A null latestVersion means no check has succeeded yet. This check, or the one already in
        // flight, then notifies this player once it finishes.
        if (latestVersion == null) {
            checkNow(player.getUniqueId());
        }
    }

    private boolean canReceive(Player player) {
        return player.isOp() || player.hasPermission(adminPermission);
    }

    /**
     * The player is queued before the checking test. A join during a running request is then still
     * served when that request ends, without starting a second one.
     */
    private void checkNow(UUID notifyPlayerId) {
        if (notifyPlayerId != null) {
            waitingPlayers.add(notifyPlayerId);
        }
        if (checking) {
            return;
        }
        checking = true;

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(apiBaseUrl + "/v2/project/" + projectId + "/version"))
                        .header("User-Agent", plugin.getName() + "/" + plugin.getDescription().getVersion() + " UpdateChecker")
                        .timeout(Duration.ofSeconds(12))
                        .GET()
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                // Early returns still pass through the finally block, so checking is reset and
                // queued players are drained.
                if (response.statusCode() != 200) {
                    return;
                }

                ParsedVersion parsedVersion = parseLatest(response.body());
                if (parsedVersion == null || parsedVersion.versionNumber.isBlank()) {
                    return;
                }

                String previousLatest = latestVersion;
                latestVersion = parsedVersion.versionNumber;
                latestVersionId = parsedVersion.versionId;
                // A positive result means the remote version is newer than the installed one.
                updateAvailable = compareVersions(latestVersion, plugin.getDescription().getVersion()) > 0;

                // A different latest version clears the set, so every admin is told about the new
                // release once.
                if (!Objects.equals(previousLatest, latestVersion)) {
                    notifiedPlayers.clear();
                }
            } catch (Exception ex) {
                // Logged at FINE, so failures stay out of the log at default levels.
                plugin.getLogger().log(Level.FINE, "Modrinth update check failed.", ex);
            } finally {
                checking = false;
                if (!waitingPlayers.isEmpty()) {
                    // Waiting players are handled in a task on the main thread through the Bukkit
                    // player API. Each ID is removed before sending. sendIfNeeded sends nothing
                    // when no update was found, so a failed or negative check only empties the
                    // queue.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        for (UUID waitingId : waitingPlayers) {
                            waitingPlayers.remove(waitingId);
                            Player player = Bukkit.getPlayer(waitingId);
                            if (player != null && player.isOnline()) {
                                sendIfNeeded(player);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null for a blank body or one without a version number. The ID is optional and may be
     * null.
     */
    private ParsedVersion parseLatest(String jsonBody) {
        if (jsonBody == null || jsonBody.isBlank()) {
            return null;
        }

        Matcher versionMatcher = VERSION_PATTERN.matcher(jsonBody);
        if (!versionMatcher.find()) {
            return null;
        }

        String version = versionMatcher.group(1).trim();
        Matcher idMatcher = ID_PATTERN.matcher(jsonBody);
        String id = null;
        if (idMatcher.find()) {
            id = idMatcher.group(1).trim();
        }

        return new ParsedVersion(version, id);
    }

    private void sendIfNeeded(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }
        if (!updateAvailable || latestVersion == null || latestVersion.isBlank()) {
            return;
        }
        if (!canReceive(player)) {
            return;
        }
        // add returns false when the UUID is already present, which is how duplicates are skipped.
        if (!notifiedPlayers.add(player.getUniqueId())) {
            return;
        }

        String currentVersion = plugin.getDescription().getVersion();
        player.sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + ChatColor.YELLOW
                + "Update available: " + ChatColor.WHITE + currentVersion + ChatColor.GRAY
                + " -> " + ChatColor.GREEN + latestVersion);
        player.sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + ChatColor.YELLOW
                + "Download: " + ChatColor.AQUA + buildUpdateUrl());
    }

    /**
     * Prefers the slug, then falls back to the project ID, then to the general plugins page.
     * URLEncoder turns spaces into "+", which is replaced with "%20" for a path segment, so "1.2
     * beta" becomes "1.2%20beta".
     */
    private String buildUpdateUrl() {
        String slugOrId = projectSlug == null || projectSlug.isBlank() ? projectId : projectSlug;
        if (slugOrId == null || slugOrId.isBlank()) {
            return "https://modrinth.com/plugins";
        }
        if (latestVersion == null || latestVersion.isBlank()) {
            return "https://modrinth.com/plugin/" + slugOrId + "/versions";
        }
        String encodedVersion = URLEncoder.encode(latestVersion, StandardCharsets.UTF_8).replace("+", "%20");
        return "https://modrinth.com/plugin/" + slugOrId + "/version/" + encodedVersion;
    }

    /**
     * Compares the runs of digits numerically, treating missing parts as zero, so "1.10" beats
     * "1.9". When every number is equal, it falls back to a case-insensitive string comparison.
     * For example, "2.0" against "2.0-beta" is negative because the shorter string is a prefix, so
     * a beta tag alone never counts as newer.
     */
    private int compareVersions(String a, String b) {
        List<Integer> aParts = parseNumericParts(a);
        List<Integer> bParts = parseNumericParts(b);

        int max = Math.max(aParts.size(), bParts.size());
        for (int i = 0; i < max; i++) {
            int av = i < aParts.size() ? aParts.get(i) : 0;
            int bv = i < bParts.size() ? bParts.get(i) : 0;
            if (av != bv) {
                return Integer.compare(av, bv);
            }
        }

        return a.compareToIgnoreCase(b);
    }

    /**
     * Collects every run of digits in order, so "v1.2-rc3" gives [1, 2, 3]. A run too large for an
     * int is skipped by the catch.
     */
    private List<Integer> parseNumericParts(String version) {
        ArrayList<Integer> parts = new ArrayList<>();
        if (version == null || version.isBlank()) {
            return parts;
        }

        Matcher matcher = Pattern.compile("\\d+").matcher(version);
        while (matcher.find()) {
            try {
                parts.add(Integer.parseInt(matcher.group()));
            } catch (NumberFormatException ignored) {
            }
        }
        return parts;
    }

    /**
     * Holds the version number and version ID taken from one response. The ID may be null.
     */
    private static final class ParsedVersion {
        private final String versionNumber;
        private final String versionId;

        private ParsedVersion(String versionNumber, String versionId) {
            this.versionNumber = versionNumber;
            this.versionId = versionId;
        }
    }
}
