/*
 * Keeps one process-wide object holding the session's mutable state: base URL, signed-in account
 * id, flags for multi-session, the Redis listener and the server list, and the current server's
 * name. Its helpers read ATraderApp.prefs for a device key and the chosen language, show a server
 * error as a dialog over the resumed activity, look up the signed-in User in UserRepository, and
 * group open buy positions per symbol using TradesRepository and SymbolsRepository.
 */
package com.lanredor.arktrader.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.lanredor.arktrader.ATraderApp;
import com.lanredor.arktrader.data.api.ResponseCallback;
import com.lanredor.arktrader.data.model.NetDeal;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.data.model.User;
import com.lanredor.arktrader.data.repository.SymbolsRepository;
import com.lanredor.arktrader.data.repository.TradesRepository;
import com.lanredor.arktrader.data.repository.UserRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The session's shared state: server URL, signed-in user, Redis state, and the app-wide helpers
 * for errors and prices.
 */
public class AppManager {
    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    public static final AppManager instance = new AppManager();

    private String baseUrl = "";
    private String loggedInUserId = "";
    private boolean multiSession = false;
    private boolean jedisRunning = false;
    private boolean serversFetched = false;
    private String currentServerName = "";

    public static AppManager getInstance() {
        return instance;
    }

    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getLoggedInUserId() { return loggedInUserId; }
    public void setLoggedInUserId(String loggedInUserId) { this.loggedInUserId = loggedInUserId; }
    public boolean isMultiSession() { return multiSession; }
    public void setMultiSession(boolean multiSession) { this.multiSession = multiSession; }
    public boolean isJedisRunning() { return jedisRunning; }
    public void setJedisRunning(boolean jedisRunning) { this.jedisRunning = jedisRunning; }
    public boolean getServersFetched() { return serversFetched; }
    public void setServersFetched(boolean serversFetched) { this.serversFetched = serversFetched; }
    public String getCurrentServerName() { return currentServerName; }
    public void setCurrentServerName(String currentServerName) { this.currentServerName = currentServerName; }

    /** This device's key on the client Redis, made once and kept in the settings. */
    public String getRedisKey() {
        // The first call finds an empty value, creates a random UUID and stores it, so later calls
        // and later launches return that same key.
        String key = ATraderApp.prefs.pull("redisKey", "");
        if (key.isEmpty()) {
            key = UUID.randomUUID().toString();
            ATraderApp.prefs.push("redisKey", key);
        }
        return key;
    }

    public String currentLanguage() {
        // Until a language has been saved, this returns the device locale's language code, such as
        // "en".
        return ATraderApp.prefs.pull("selectedLanguage", Locale.getDefault().getLanguage());
    }

    /** Shows a server's error body (its "message" when it is JSON) on the screen in front. */
    public void showError(String error) {
        // For a JSON body like {"message":"Bad login"} this gives Bad login; a body that is not
        // JSON, or has no message, is shown as it is.
        String message = ResponseCallback.Companion.errorMessage(error);
        Activity activity = ATraderApp.Companion.currentActivity();
        Log.e("AppManager", message);
        // When no activity is resumed, or the resumed one is finishing, only the log line is
        // written, so no dialog is attached to a window that is going away.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(currentServerName).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void showError(Throwable t, Activity activity) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        showError(String.valueOf(t.getMessage()));
    }

    public String formatPrice(Double price) {
        // The US locale fixes the separators: 1234567.891 gives "1,234,567.89". A null price is
        // formatted as the text "null".
        return String.format(Locale.US, "%,.2f", price);
    }

    /** The signed-in account, or an empty one before sign-in. */
    public User currentUser() {
        // This is a linear search by id. With no match, a new User with default fields is
        // returned, so callers never get null.
        for (User user : UserRepository.INSTANCE.getAccounts()) {
            if (user.getId().equals(loggedInUserId)) return user;
        }
        return new User();
    }

    /** The open buy positions taken together per symbol. */
    public List<NetDeal> getBuyNetDeals() {
        // The LinkedHashMap keeps symbols in the order their first buy appears in the position
        // list, so the result follows that order.
        Map<Integer, List<Trade>> bySymbol = new LinkedHashMap<>();
        for (Trade trade : TradesRepository.INSTANCE.getPositions()) {
            // Sell positions are left out entirely.
            if (!trade.isBuy()) continue;
            if (!bySymbol.containsKey(trade.getSymbolId())) bySymbol.put(trade.getSymbolId(), new ArrayList<>());
            bySymbol.get(trade.getSymbolId()).add(trade);
        }
        List<NetDeal> deals = new ArrayList<>();
        for (Map.Entry<Integer, List<Trade>> entry : bySymbol.entrySet()) {
            // Each NetDeal pairs the symbol found by id with all of its buy trades. For example,
            // buys of symbol 5, then 9, then 5 give two deals: 5 with two trades, then 9 with one.
            deals.add(new NetDeal(SymbolsRepository.INSTANCE.getSymbolById(entry.getKey()), entry.getValue()));
        }
        return deals;
    }
}
