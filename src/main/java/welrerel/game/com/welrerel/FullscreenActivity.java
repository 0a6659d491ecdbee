/*
 * Runs the game's one full-screen activity. onCreate measures the screen, stores scale values in
 * GameConfig, decodes and scales the sprite bitmaps, and adds a GameView and a GameView2 strip to
 * the layout container. The activity also handles Google Play Billing for the remove_ads item, ad
 * consent and interstitial loading, and the saved sound, particle and tutorial preferences.
 * onResume starts a GameLoopThread, and onPause stops it and joins it through
 * GameConfig.stopRequested and GameConfig.monitor. Methods that take a View argument hand the work
 * to Spawner or to startGame.
 */
package welrerel.game.com.welrerel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.fva.raybreaker.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FullscreenActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Reassigned each time onCreate runs, so it always points at the view of the most recently
     * created activity.
     */
    public static GameView gameView;
    public static GameView2 boardView;
    public static SoundPlayer audio;
    /**
     * Filled in onCreate, either by getRealSize or, when that method is missing, by getWidth and
     * getHeight.
     */
    Point screenSize = new Point();       //Smartphone's screen dimensions in pixels
    Context appContext;
    /**
     * onCreate fills indexes 0 to 8 and passes the same array to both GameView and GameView2.
     */
    Bitmap bitmaps[] = new Bitmap[9];
    public GameLoopThread gameThread;
    private LinearLayout container;
    public ConsentForm consentForm;
    public InterstitialAd interstitialAd;
    /**
     * requestAd reads this flag: true sends a plain request through requestPersonalizedAd, and
     * false goes through loadAdRequest with the extras bundle.
     */
    boolean personalizedAds = true;
    Activity activity;
    static String key = "";
    public boolean consentUpdated = false;
    private boolean tutorialPlayed = false;
    /**
     * Set in onCreate, with topOffset at 0 and cellSize at twice the scale. cellSize is both the
     * height of the bottom strip and the height of the icon bitmaps. Example: screen width 1080
     * gives scale 60 and cellSize 120.
     */
    static int topOffset, cellSize;
    /**
     * Before the XOR, 48 is subtracted from each value. Key characters are picked cyclically,
     * modulo one less than the key length.
     */
    private static String decodeKey(int[] keyBytes, String key) {
        // Restores the key by XOR-ing each value with the characters of the given key text
        String keyText = "";
        for (int i = 0; i < keyBytes.length; ++i) {
            keyText += (char) ((keyBytes[i] - 48) ^ key.charAt(i % (key.length() - 1)));
        }
        return keyText;
    }

    /**
     * An IOException from SignatureVerifier becomes false, so handlePurchases skips that purchase
     * instead of failing.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            return SignatureVerifier.verify(decodeKey(keyBytes, key), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    static int[] keyBytes = {};

    /**
     * onCreate reads this flag. When it is false, billing is set up. When it is true, ads are
     * re-enabled and consent is requested instead.
     */
    static boolean initialized;
    /**
     * When set, both ad request builders add a test-device entry before loading.
     */
    static boolean childDirected;
    /**
     * Jagged array. Row 0 holds two Levels (prism, vbarrier). Row 1 holds six shapes, and each of
     * them gets an overlay bitmap.
     */
    static Level spriteGrid[][];
    BillingClient billingClient;
    SkuDetailsParams inAppQueryParams;

    /**
     * This activity is registered as the purchase listener. Because pending purchases are enabled,
     * a purchase can arrive in the PENDING state that checkRemoveAdsPurchase reports. The
     * connection runs asynchronously and reports to BillingSetupListener.
     */
    final void initBilling(){
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingSetupListener(this));
    }

    /**
     * Reads the client's cached in-app purchases. A pending or completed remove_ads purchase shows
     * a snackbar and stops there. Otherwise the product details are requested asynchronously and
     * passed to PurchaseListener.
     */
    final void checkRemoveAdsPurchase() {
        Purchase.PurchasesResult r = billingClient.queryPurchases("inapp");


        List<Purchase> purchaseList = r.getPurchasesList();
        boolean itemAlreadyPurchased = false;

        // A remove_ads purchase in any state other than PENDING or PURCHASED does not count, so
        // the details query still runs.
        for (Purchase p : purchaseList) {
            String pId = p.getSku();
            if (pId.equals("remove_ads")) {
                if(p.getPurchaseState() == Purchase.PurchaseState.PENDING){
                    Snackbar.make(gameView, "Purchase is pending", Snackbar.LENGTH_SHORT).show();
                    itemAlreadyPurchased = true;
                }else if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    Snackbar.make(gameView, "You already purchased this", Snackbar.LENGTH_SHORT).show();
                    itemAlreadyPurchased = true;
                }
            }
        }

        if (!itemAlreadyPurchased){
            billingClient.querySkuDetailsAsync(inAppQueryParams, new PurchaseListener(this));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else {
            billingResult.getResponseCode();
        }
    }

    // Applies verified purchases and acknowledges those not acknowledged yet
    public void handlePurchases(List<Purchase> purchaseList) {

        // A purchase that fails the signature check, or is not PURCHASED, is neither applied nor
        // acknowledged.
        for (Purchase p : purchaseList){
            AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this);
            if (verifySignature(p.getOriginalJson(), p.getSignature())) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String pId = p.getSku();
                    if (pId.equals("remove_ads")) {
                        // Clearing GameConfig.enabled turns ads off. requestConsent checks this
                        // flag before it contacts the consent service.
                        GameConfig.enabled = false;
                    }

                    // Every verified PURCHASED item is acknowledged, not only remove_ads. The
                    // outcome is reported to AcknowledgeListener.
                    if (!p.isAcknowledged()) {
                        final AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                        builder.setPurchaseToken(p.getPurchaseToken());
                        AcknowledgePurchaseParams params = builder.build();
                        billingClient.acknowledgePurchase(params, acknowledgeListener);
                    }
                }
            }
        }
    }

    /**
     * Board items and the level are reset before the tutorial is created or cleared and before
     * resetGame runs. The tutorial UI refresh and GameConfig.tickTimers run only after resetGame.
     * The HUD is shown last in both modes.
     */
    public void startGame(boolean tutorial){
        boardView.resetItems();
        GameConfig.setLevel(1);
        if(tutorial) {
            gameView.createTutorial();
        }else{
            gameView.clearTutorial();
        }
        gameView.resetGame();
        if(tutorial){
            gameView.tutorial.refreshUi();
            GameConfig.tickTimers();
        }
        Spawner.showHud();
    }

    /**
     * Applies every purchase in the client's cache through handlePurchases, without the pending or
     * already-purchased snackbar path of checkRemoveAdsPurchase.
     */
    public void queryPurchases(){
        Purchase.PurchasesResult r = billingClient.queryPurchases("inapp");
        List<Purchase> purchaseList = r.getPurchasesList();
        handlePurchases(purchaseList);
    }

    /**
     * If URL parsing throws, privacyUrl stays null and is still passed to the builder. The form
     * offers personalised, non-personalised and ad-free choices, and reports the result to
     * ConsentFormCallback once loading finishes.
     */
    public void showPrivacyForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(appContext, privacyUrl)
                .withListener(new ConsentFormCallback(this))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    /**
     * Posts InitTask to the UI thread, so this method can be called from a background thread.
     */
    public void refreshUi(){
        activity.runOnUiThread(new InitTask(this));
    }

    /**
     * requestAd starts the first load before setAdListener is called, so the AdClosedCallback is
     * attached only after that first request.
     */
    public void initAds() {
        MobileAds.initialize(this, new AdLoadListener(this));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("");
        requestAd();
        interstitialAd.setAdListener(new AdClosedCallback(this));
    }

    /**
     * Both branches attach the same extras bundle to AdMobAdapter. The child-directed branch also
     * adds a test-device entry.
     */
    public void loadAdRequest(){
        Bundle extras = new Bundle();
        extras.putString("", "1");

        AdRequest request;
        if(childDirected) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            builder.addTestDevice("");
            request = builder.build();
        }else{
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = builder.build();
        }
        interstitialAd.loadAd(request);
    }

    /**
     * Picks the request style from personalizedAds.
     */
    public void requestAd(){
        if(personalizedAds){
            requestPersonalizedAd();
        }else{
            loadAdRequest();
        }
    }

    /**
     * Sends a request without the extras bundle. The child-directed case adds a test-device entry.
     */
    public void requestPersonalizedAd(){
        if(childDirected) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("");
            interstitialAd.loadAd(builder.build());
        }else{
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Does nothing while ads are disabled. The consent update result goes to ConsentUpdateListener
     * together with the ConsentInformation instance it came from.
     */
    public void requestConsent(){
        if(GameConfig.enabled) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(appContext);
            String[] publisherIds = {""};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this, consentInformation));
        }
    }

    /**
     * With no interstitial built yet, this starts the consent request. Otherwise it posts
     * PendingActionRunner to the UI thread.
     */
    public void ensureAds(){
        if(interstitialAd == null){
            requestConsent();
        }else {
            activity.runOnUiThread(new PendingActionRunner(this));
        }
    }

    /**
     * Loads the saved particles flag into GameConfig.particlesOn, defaulting to true when unset.
     * It then updates the particles label on the UI thread to match.
     */
    public void updateParticlesView(){
        GameConfig.particlesOn = activity.getSharedPreferences(
                "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE)
                .getBoolean("particles", true);
        final TextView particles = activity.findViewById(R.id.particles);
        if(GameConfig.particlesOn){
            activity.runOnUiThread(new ParticlesOnLabelSetter(this, particles));
        }else{
            activity.runOnUiThread(new ParticlesOffLabelSetter(this, particles));
        }
    }

    /**
     * API 17 is the level that provides getRealSize, which the try block below falls back from.
     */
    @TargetApi(17)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars in sticky immersive mode and lays content out
        // behind them. onResume applies the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_fullscreen);
        audio = new SoundPlayer(this);

        Display display = getWindowManager().getDefaultDisplay();

        try { //Attempt to get smartphone's screen dimensions. Only works in API 17 and higher.
            display.getRealSize(screenSize);
        }catch (NoSuchMethodError e){ //If in API below 17...
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        // Scale is width / 18 and density is height / 38. For a 1080 x 2160 screen that gives
        // scale 60 and density about 56.84.
        GameConfig.setScale(screenSize.x / 18.0);
        GameConfig.setDensity(screenSize.y / 38.0);

        // Row 0 has two slots and row 1 has six, matching the Levels assigned below.
        spriteGrid = new Level[2][];
        spriteGrid[0] = new Level[2];
        spriteGrid[1] = new Level[6];

		topOffset = 0;
		cellSize = (int) (GameConfig.getScale()*2);

        // Each Level's size is a multiple of the scale. For example, prism at 1.5 x 60 gives 90.
        spriteGrid[0][0] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.prism, options),
                "prism", (GameConfig.getScale() * 1.5));
        spriteGrid[0][1] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.vbarrier, options),
                "vbarrier", (GameConfig.getScale() * .4));
        spriteGrid[1][0] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape1, options),
                "shape1", (GameConfig.getScale() * 3.099));
        spriteGrid[1][1] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape2, options),
                "shape2", (GameConfig.getScale() * 3.096));
        spriteGrid[1][2] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape5, options),
                "shape5", (GameConfig.getScale() * 4.56));
        spriteGrid[1][3] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape3, options),
                "shape3", (GameConfig.getScale() * 4.6));
        spriteGrid[1][4] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape4, options),
                "shape4", (GameConfig.getScale() * 3.32));
        spriteGrid[1][5] = new Level(BitmapFactory.decodeResource(getResources(), R.drawable.shape6, options),
                "shape6", (GameConfig.getScale() * 5.96));

        // Only the six row-1 shapes get overlays. The row-0 Levels have none.
        spriteGrid[1][0].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape1c, options));
        spriteGrid[1][1].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape2c, options));
        spriteGrid[1][2].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape5c, options));
        spriteGrid[1][3].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape3c, options));
        spriteGrid[1][4].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape4c, options));
        spriteGrid[1][5].setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.shape6c, options));

        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.cannon, options);
        // The int cast happens before doubling. With density 56.84 the cannon becomes 56 x 2 = 112
        // pixels square.
        bitmaps[0] = Bitmap.createScaledBitmap(bitmaps[0], (int) GameConfig.getDensity() * 2, (int) GameConfig.getDensity() * 2, true);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.barrell, options);
        // The barrel is density wide and keeps its aspect ratio. A 100 x 50 image has ratio 2, so
        // density 56 gives 56 x 28.
        double ratio = (double)bitmaps[1].getWidth() / bitmaps[1].getHeight();
        bitmaps[1] = Bitmap.createScaledBitmap(bitmaps[1], (int) (GameConfig.getDensity()), (int) (GameConfig.getDensity() / ratio), true);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.rail, options);
        // The rail is twice the density tall, and its width is divided by the height/width ratio
        // to keep its shape.
        ratio = (double)bitmaps[2].getHeight() / bitmaps[2].getWidth();
        bitmaps[2] = Bitmap.createScaledBitmap(bitmaps[2], (int) (GameConfig.getDensity() * 2 / ratio), (int) GameConfig.getDensity() * 2, true);
        bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.trigger, options);
        ratio = (double)bitmaps[3].getHeight() / bitmaps[3].getWidth();
        // Indexes 3 to 8 are cellSize tall, with width cellSize / ratio. A 200 x 100 icon (ratio
        // 0.5) with cellSize 120 becomes 240 x 120.
        bitmaps[3] = Bitmap.createScaledBitmap(bitmaps[3], (int) (cellSize / ratio), (int) cellSize, true);
        bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pause, options);
        ratio = (double)bitmaps[4].getHeight() / bitmaps[4].getWidth();
        bitmaps[4] = Bitmap.createScaledBitmap(bitmaps[4], (int) (cellSize / ratio), (int) cellSize, true);
        bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.display, options);
        ratio = (double)bitmaps[5].getHeight() / bitmaps[5].getWidth();
        bitmaps[5] = Bitmap.createScaledBitmap(bitmaps[5], (int) (cellSize / ratio), (int) cellSize, true);
        bitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.power_aim, options);
        ratio = (double)bitmaps[6].getHeight() / bitmaps[6].getWidth();
        bitmaps[6] = Bitmap.createScaledBitmap(bitmaps[6], (int) (cellSize / ratio), (int) cellSize, true);
        bitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.power_vbarriers, options);
        ratio = (double)bitmaps[7].getHeight() / bitmaps[7].getWidth();
        bitmaps[7] = Bitmap.createScaledBitmap(bitmaps[7], (int) (cellSize / ratio), (int) cellSize, true);
        bitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.power_boost, options);
        ratio = (double)bitmaps[8].getHeight() / bitmaps[8].getWidth();
        bitmaps[8] = Bitmap.createScaledBitmap(bitmaps[8], (int) (cellSize / ratio), (int) cellSize, true);


        container = findViewById(R.id.Container);

        // Spawner is bound before either view is built.
        Spawner.bind(this);

        // The game view gets the full height minus topOffset + cellSize. The cellSize-high strip
        // left over goes to boardView, which is added after it.
        Point displaySize = new Point(screenSize.x, screenSize.y - (topOffset + cellSize));
        gameView = new GameView(this, displaySize, bitmaps, this);
        container.addView(gameView, displaySize.x, displaySize.y);

        boardView = new GameView2(this, gameView, screenSize.x, cellSize, bitmaps);
        container.addView(boardView, screenSize.x, cellSize);

        // Assigned after the views exist and before the code below, since requestConsent and
        // updateParticlesView use appContext and activity.
        appContext = this;
        activity = this;
        if(!initialized){
            initBilling();
        }else{
            GameConfig.enabled = true;
            requestConsent();
        }
        updateParticlesView();
    }

    @Override
    public void onPause(){
        super.onPause();
        GameConfig.stopRequested = true;
        synchronized (GameConfig.monitor) { GameConfig.monitor.notifyAll(); } // a paused loop wakes and ends
        audio.stopAll();
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gameThread = null;
    }


    @Override
    public void onResume(){
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        GameConfig.stopRequested = false;
        gameThread = new GameLoopThread(this);
        gameThread.setDaemon(true);
        gameThread.setPriority(Thread.MAX_PRIORITY - 2);
        gameThread.start();
        // Restarts the cannon sound if the cannonPlaying flag is still set after onPause stopped
        // all audio.
        if(audio.cannonPlaying){
            audio.startCannon();
        }
    }

    @Override
    public void onBackPressed(){
        if(!GameConfig.locked){
            Spawner.handleBack();
        }
    }

    public void leaveGameOver(View v){
        Spawner.leaveGameOver();
    }

    /**
     * The default background is always selected. Unlike the night and rainbow choices, it needs no
     * unlock check.
     */
    public void defaultBackground(View v){
        gameView.background.useDefaultBackground();
        gameView.background.previousBg = 0;
        Spawner.selectDefaultBackground();
        gameView.background.selectedBg = 0;
    }

    /**
     * The background is previewed and previousBg is updated even when night is locked. selectedBg
     * changes only after the unlock check passes.
     */
    public void nightBackground(View v){
        gameView.background.useNightBackground();
        gameView.background.previousBg = 1;
        if (gameView.background.isNightUnlocked()) {
            Spawner.selectNightBackground();
            gameView.background.selectedBg = 1;
        }
    }

    /**
     * Same flow as nightBackground, using index 2 and the rhine unlock check.
     */
    public void rhineBackground(View v){
        gameView.background.useRainbowBackground();
        gameView.background.previousBg = 2;
        if(gameView.background.isRhineUnlocked()) {
            Spawner.selectRhineBackground();
            gameView.background.selectedBg = 2;
        }
    }

    public void contin(View v){
        Spawner.continueGame();
    }

    public void normalGame(View v){
        startGame(false);
    }

    public void startTutorial(View v){
        startGame(true);
    }

    /**
     * Reads playedTutorial, defaulting to false. Until endTutorial stores true, this shows the
     * tutorial prompt instead of starting a normal game.
     */
    public void restart(View v){
        tutorialPlayed = getSharedPreferences(
                "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE).getBoolean("playedTutorial", false);
        if(!tutorialPlayed){
            Spawner.showTutorial();
        }else {
            startGame(false);
        }
    }

    /**
     * Toggles sound. commit writes the preference synchronously before the label change is posted
     * to the UI thread. Turning sound back on also restarts the cannon if cannonPlaying is set.
     */
    public void sound(View v){
        final TextView soundButton;
        if(audio.soundEnabled){
            audio.stopAll();
            audio.soundEnabled = false;
            getSharedPreferences(
                    "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE)
                    .edit()
                    .putBoolean("sound", false)
                    .commit();
            soundButton = findViewById(R.id.Sound);
            runOnUiThread(new SoundOffTextSetter(this, soundButton));
        }else{
            audio.soundEnabled = true;
            if(audio.cannonPlaying) {
                audio.startCannon();
            }
            getSharedPreferences(
                    "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE)
                    .edit()
                    .putBoolean("sound", true)
                    .commit();
            soundButton = findViewById(R.id.Sound);
            runOnUiThread(new SoundOnTextSetter(this, soundButton));
        }
    }

    /**
     * Toggles GameConfig.particlesOn, saves it with a synchronous commit, and updates the label on
     * the UI thread.
     */
    public void particles(View v){
        final TextView particles;
        if(GameConfig.particlesOn){
            GameConfig.particlesOn = false;
            getSharedPreferences(
                    "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE)
                    .edit()
                    .putBoolean("particles", false)
                    .commit();
            particles = findViewById(R.id.particles);
            runOnUiThread(new ParticlesOffTextSetter(this, particles));
        }else{
            GameConfig.particlesOn = true;
            getSharedPreferences(
                    "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE)
                    .edit()
                    .putBoolean("particles", true)
                    .commit();
            particles = findViewById(R.id.particles);
            runOnUiThread(new ParticlesOnTextSetter(this, particles));
        }
    }

    /**
     * Opens the store app's page for this package. If no app handles that scheme, it falls back to
     * the store web page.
     */
    public void rateApp(View v){
        Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
        Intent intent = new Intent (Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            "http://play.google.com/store/apps/details?id="
                                    + appContext.getPackageName())));
        }
    }

    /**
     * Any exception from the purchase check becomes an "unavailable" snackbar. This includes the
     * case where billingClient was never built because initialized was already set in onCreate.
     */
    public void removeAds(View v){
        try{
            checkRemoveAdsPurchase();
        }catch (Exception e){
            Snackbar.make(gameView, "Not available on your device", Snackbar.LENGTH_SHORT).show();
        }
    }

    public void background(View v){
        Spawner.showBackgrounds();
    }

    public void backgroundBack(View v){
        Spawner.hideBackgrounds();
    }

    public void settings(View v){
        Spawner.showSettings();
    }

    public void settingsBack(View v){
        Spawner.hideSettings();
    }

    public void privacy(View v){
        showPrivacyForm();
    }

    /**
     * The tutorial is cleared and playedTutorial is saved before the game is loaded and a round
     * reset. Spawner is told last.
     */
    public void endTutorial(View v){
        gameView.clearTutorial();
        SharedPreferences sp = getSharedPreferences(
                "com.fva.raybreaker.PREF_DEFAULT", activity.MODE_PRIVATE);
        sp.edit().putBoolean("playedTutorial", true).commit();
        gameView.loadGame();
        gameView.resetRound();
        Spawner.finishTutorial();
    }
}
