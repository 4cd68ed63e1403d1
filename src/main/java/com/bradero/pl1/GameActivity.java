/*
 * Sets up an Android game activity. It loads the native game library, initializes audio, assets,
 * memory info, the accelerometer and bitmap support, and registers Facebook login and share
 * callbacks. It then either goes on to finishOnCreate or first asks for write access to external
 * storage. The permission result arrives in onRequestPermissionsResult, which resumes startup on a
 * grant and otherwise shows a localized dialog that either offers another request or closes the
 * task. The remaining methods handle Facebook login, token and user id lookup, link, photo and
 * game-request dialogs, local notifications scheduled through AlarmManager with AlarmReceiver, and
 * connectivity and proxy checks. The static wrappers reach the running instance through
 * mainActivity and cast it, so they rely on mainActivity holding a GameActivity when they are
 * called.
 */
package com.bradero.pl1;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bradero.ghsdk.BradeRoSdk;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.bradero.lib.GF2Accelerometer;
import org.bradero.lib.GF2Activity;
import org.bradero.lib.GF2Bitmap;
import org.bradero.lib.GF2Music;
import org.bradero.lib.GF2Sound;

/**
 * Startup is split between OnCreateGeneric and finishOnCreate so that the second half can wait for
 * the storage permission. On the paths shown, the activity either reaches finishOnCreate or is
 * closed with finishAndRemoveTask.
 */
public class GameActivity extends GF2Activity {
    private static final String TAG = "GameActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    static {
        // The static initializer runs when the class is loaded, before any instance exists, so the
        // library is loaded before OnCreateGeneric or any callback can call into it. On Android
        // the name maps to libgame.so in the app's native library directory, and a missing library
        // makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("game");
    }

    /**
     * Overrides the GF2Activity hook. The order inside matters: system services and players come
     * first, Facebook callbacks are registered before any login or share can be started, and the
     * permission decision comes last because one of its branches ends startup by calling
     * finishOnCreate.
     */
    @Override
    protected void OnCreateGeneric() {

        BradeRoSdk.sdkInitialize(this, null);

        // Makes the hardware volume keys adjust STREAM_MUSIC while this activity is in the
        // foreground, instead of the ringer or notification volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        backgroundMusicPlayer = new GF2Music(this);
        soundPlayer = new GF2Sound(this);

        assetManager = getAssets();
        finishAssetManager();

        minfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getMemoryInfo fills minfo in place with the available and total memory and the
        // low-memory flag at this moment. The values are a snapshot and are not refreshed later by
        // this class.
        activityManager.getMemoryInfo(minfo);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        accelerometer = new GF2Accelerometer(this);

        GF2Bitmap.setContext(this);

        // registerFacebookCallback initializes the Facebook SDK and creates
        // facebookCallbackManager and shareDialog. It runs before
        // registerSpecificFacebookCallback, so the SDK is initialized before any further Facebook
        // setup.
        registerFacebookCallback();
        registerSpecificFacebookCallback();

        // Check external files dir. There is none while shared storage is unavailable.
        File externalFiles = getBaseContext().getExternalFilesDir(null);
        // A missing directory is stored as null rather than as an empty path, so code reading
        // externalFilesDir must test for null before building paths from it.
        externalFilesDir = externalFiles != null ? externalFiles.getAbsolutePath() : null;

        boolean needCheckPermissions = false;

        // MEDIA_MOUNTED means shared storage is present with read and write access. Other states,
        // such as MEDIA_MOUNTED_READ_ONLY, MEDIA_REMOVED or MEDIA_SHARED, all count as unavailable
        // here.
        final boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The check is skipped only when storage is mounted and the == test on externalOBBDir
        // holds. Every other combination, including unmounted storage, leads to a permission
        // check.
        if (isExternalStorageAvailable && externalOBBDir == "")
            needCheckPermissions = false;
        else
            needCheckPermissions = true;

        // selfPermissionGranted returns true below Android M, so on those versions this goes
        // straight to finishOnCreate, and requestPermissions, an API 23 method, is reached only on
        // M and later. When the request is made, finishOnCreate is not called here but waits for a
        // grant in onRequestPermissionsResult.
        if (needCheckPermissions && !selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else
            finishOnCreate();
    }

    /**
     * Returns whether the permission is held, treating every device below Android M as granted
     * because permissions there are fixed at install time. If the package lookup fails,
     * targetSdkVersion stays 0 and the PermissionChecker branch is taken.
     */
    protected boolean selfPermissionGranted(String permission) {
        boolean permissionGranted = true;

        // Runtime permissions only exist from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = 0;
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // For apps targeting below M, Context.checkSelfPermission reports granted even when
            // the user has revoked the permission in settings. PermissionChecker also consults
            // app-ops, which catches that.
            if (targetSdkVersion >= Build.VERSION_CODES.M)
                permissionGranted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            else
                permissionGranted = PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
        }

        return permissionGranted;
    }

    /**
     * Handles the outcome of each storage request made by this class, whether it comes from
     * OnCreateGeneric or from the rationale dialog's Yes button. An empty grantResults, which the
     * platform returns when a request is interrupted, is handled here as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // The request code passed to requestPermissions in OnCreateGeneric and in the
            // rationale dialog.
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
            {
                // Only the first result is read, because each request in this class asks for a
                // single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    finishOnCreate();
                else {
                    // The language code is matched, and Chinese by its script: traditional for
                    // Hant, or for Taiwan, Hong Kong and Macau when no script is given. Any
                    // language without a case falls back to the English text.
                    String deviceLocale = Locale.getDefault().getLanguage();
                    // Locale.toString appends a script after a hash sign, so Traditional Chinese
                    // for Taiwan with a script reads zh_TW_#Hant and matches the second
                    // alternative, while plain zh_TW matches the first. zh_CN and zh_SG match
                    // neither and become zh_hans.
                    if (deviceLocale.equals("zh"))
                        deviceLocale = Locale.getDefault().toString().matches("zh_(TW|HK|MO)|.*#Hant.*") ? "zh_hant" : "zh_hans";

                    // shouldShowRequestPermissionRationale returns false after a denial when the
                    // user chose not to be asked again or a policy forbids the permission, so
                    // another request would be refused at once. The dialog therefore tells the
                    // user to grant access in settings, and setCancelable(false) leaves OK as the
                    // only way out.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show warning dialog: permission was denied by the direct way.
                        new AlertDialog.Builder(this)
                                .setTitle(GetPermisionTitle(deviceLocale))
                                .setMessage(GetPermisionMessage1(deviceLocale))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAndRemoveTask closes the activity and also removes
                                        // its task from the recents list, so the game is not left
                                        // there with finishOnCreate never having run.
                                        finishAndRemoveTask();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        // Explain to the user WHY you need this permission (permission was denied before, but may be asked for again).
                        new AlertDialog.Builder(this)
                                .setTitle(GetPermisionTitle(deviceLocale))
                                .setMessage(GetPermisionMessage2(deviceLocale))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // The new request comes back into this method with the same
                                    // code, so the user goes round until they grant or exit.
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This will show the system permission request dialog.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining the renewed request exits the same way as the
                                        // permanent-denial dialog does.
                                        finishAndRemoveTask();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
            // Without this break the handled code would fall into the default branch and also be
            // passed to the superclass.
            break;

            default:
                // Request codes other than the storage code, including any used by the superclass,
                // are passed on unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps the locale key built in onRequestPermissionsResult to a dialog title. Any key without a
     * case, such as en or an unlisted language, keeps the English default. The three text methods
     * handle the same 17 keys, so a language added to one of them needs adding to the other two,
     * or its dialogs will mix languages.
     */
    protected String GetPermisionTitle(String deviceLocale){
        String permissionTitle = "Permissions Needed";
        switch (deviceLocale) {
            case "de":
                // Non-ASCII text is written as Unicode escapes so the source stays ASCII-only. The
                // compiler translates them before parsing, so the file's encoding cannot change
                // the text shown.
                permissionTitle = "Berechtigungen ben\u00f6tigt";
                break;
            case "es":
                permissionTitle = "Permisos necesarios";
                break;
            case "fr":
                permissionTitle = "Autorisations requises";
                break;
            case "id":
                permissionTitle = "Izin Diperlukan";
                break;
            case "it":
                permissionTitle = "Permesso richiesto";
                break;
            case "ja":
                permissionTitle = "\u8A31\u53EF\u304C\u5FC5\u8981\u3067\u3059";
                break;
            case "ko":
                permissionTitle = "\uAD8C\uD55C \uD544\uC694";
                break;
            case "nl":
                permissionTitle = "Toestemming vereist";
                break;
            case "pl":
                permissionTitle = "Wymagane pozwolenie";
                break;
            case "pt":
                permissionTitle = "Permiss\u00F5es Necess\u00E1rias";
                break;
            case "ru":
                permissionTitle = "\u0422\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044F \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u0435";
                break;
            case "sv":
                permissionTitle = "Tillst\u00E5nd kr\u00E4vs";
                break;
            case "th":
                permissionTitle = "\u0E15\u0E49\u0E2D\u0E07\u0E44\u0E14\u0E49\u0E23\u0E31\u0E1A\u0E2D\u0E19\u0E38\u0E0D\u0E32\u0E15";
                break;
            case "tl":
                permissionTitle = "Mga Permiso Kinakailangan";
                break;
            case "vi":
                permissionTitle = "C\u1EA7n quy\u1EC1n truy c\u1EADp";
                break;
            case "zh_hans":
                permissionTitle = "\u9700\u8981\u8BB8\u53EF";
                break;
            case "zh_hant":
                permissionTitle = "\u9700\u8981\u8A31\u53EF";
                break;
        }
        return permissionTitle;
    }

    /**
     * Supplies the message for the rationale dialog, which offers to ask again. The English
     * default says that cancelling exits the game, which matches the No button's
     * finishAndRemoveTask. Keys and fallback work as in GetPermisionTitle.
     */
    protected String GetPermisionMessage2(String deviceLocale){
        String permissionMessage = "This game requires permission to access our data files, " +
                "which are located in your \"external storage\"\nShall we ask for permissions again? If you cancel, the game will exit.";
        switch (deviceLocale) {
            case "de":
                permissionMessage = "Dieses Spiel ben\u00F6tigt eine Zugriffsberechtigung auf deine Dateien, die sich auf deinem \u201Cexternen Speicherplatz\u201C befinden!\n" +
                        "Sollen wir nochmal nach der Berechtigung fragen? Wenn du diesen Dialog abbrichst, wird das Spiel beendet.";
                break;
            case "es":
                permissionMessage = "Este juego necesita permiso para acceder a tus archivos ubicados en tu \"almacenamiento externo\".\n" +
                        "\u00BFQuieres que pidamos permiso de nuevo? Si cancelas, saldr\u00E1s del juego.";
                break;
            case "fr":
                permissionMessage = "Ce jeu requiert votre autorisation pour acc\u00E9der aux fichiers de donn\u00E9es plac\u00E9s dans votre \"p\u00E9riph\u00E9rique de stockage externe\"!\n" +
                        "Devrons-nous re-demander votre autorisation \u00E0 l'avenir ? Si vous annulez, le jeu fermera.";
                break;
            case "id":
                permissionMessage = "Permainan ini memerlukan izin untuk mengakses berkas data kami yang terletak di \"penyimpanan eksternal\"-mu!\n" +
                        "Perlukah kami meminta izin lagi? Jika kamu membatalkannya, permainan ini akan ditutup.";
                break;
            case "it":
                permissionMessage = "Questo gioco chiede il permesso di accedere ai suoi file di dati conservati nella tua \"memoria esterna\".\n" +
                        "Dobbiamo chiedere di nuovo il permesso? Se annulli, uscirai dal gioco.";
                break;
            case "ja":
                permissionMessage = "\u3053\u306E\u30B2\u30FC\u30E0\u3067\u306F\u3042\u306A\u305F\u306E \"external storage\"\u306B\u4FDD\u7BA1\u3055\u308C\u305F\u30B2\u30FC\u30E0\u30C7\u30FC\u30BF\u306B\u5BFE\u3059\u308B\u30A2\u30AF\u30BB\u30B9\u6A29\u9650\u304C\u5FC5\u8981\u3067\u3059\uFF01\n" +
                        "\u3082\u3046\u4E00\u5EA6\u3001\u6A29\u9650\u306E\u8A31\u53EF\u3092\u304A\u9858\u3044\u3057\u3066\u3082\u3044\u3044\u3067\u3059\u304B\uFF1F\u30AD\u30E3\u30F3\u30BB\u30EB\u3059\u308B\u3068\u3001\u30B2\u30FC\u30E0\u306F\u305D\u306E\u5834\u3067\u7D42\u4E86\u3057\u307E\u3059\u3002";
                break;
            case "ko":
                permissionMessage = "\uC774 \uAC8C\uC784\uC740 \uB2F9\uC2E0\uC758 \"\uC678\uBD80 \uC800\uC7A5\uC18C\"\uC5D0 \uC704\uCE58\uD574 \uC788\uC73C\uBA70 \uB370\uC774\uD130 \uD30C\uC77C\uC5D0 \uC811\uADFC \uAD8C\uD55C\uC774 " +
                        "\uD544\uC694\uD569\uB2C8\uB2E4!\n\uB2E4\uC2DC \uAD8C\uD55C\uC744 \uC694\uCCAD\uD574\uB3C4 \uB418\uACA0\uC2B5\uB2C8\uAE4C? \uCDE8\uC18C\uB97C " +
                        "\uC120\uD0DD\uD558\uBA74 \uAC8C\uC784\uC774 \uC885\uB8CC\uB429\uB2C8\uB2E4.";
                break;
            case "nl":
                permissionMessage = "Dit spel heeft toegang nodig tot onze gegevensbestanden, die zich in je \"externe opslag\" bevinden.\n" +
                        "Zullen we opnieuw om toestemming vragen? Als je annuleert, wordt het spel meteen afgesloten.";
                break;
            case "pl":
                permissionMessage = "Gra wymaga pozwolenia na dost\u0119p do naszych plik\u00F3w z danymi, kt\u00F3re znajduj\u0105 si\u0119 na " +
                        "twojej \u201Epami\u0119ci zewn\u0119trznej\u201D!\nCzy mamy ponownie poprosi\u0107 o pozwolenie? Je\u015Bli anulujesz, gra " +
                        "zostanie zamkni\u0119ta.";
                break;
            case "pt":
                permissionMessage = "Esse jogo requer permiss\u00E3o para acessar os arquivos localizados em seu \"armazenamento externo\"!\n" +
                        "Devemos pedir permiss\u00E3o de novo? Se voc\u00EA cancelar, o jogo ser\u00E1 fechado.";
                break;
            case "ru":
                permissionMessage = "\u0418\u0433\u0440\u0435 \u0442\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044F \u0434\u043E\u0441\u0442\u0443\u043F \u043A \u0444\u0430\u0439\u043B\u0430\u043C, \u0440\u0430\u0441\u043F\u043E\u043B\u043E\u0436\u0435\u043D\u043D\u044B\u043C \u0432 \"external storage\"! \n" +
                        "\u041C\u044B \u0445\u043E\u0442\u0435\u043B\u0438 \u0431\u044B \u0435\u0449\u0435 \u0440\u0430\u0437 \u0437\u0430\u043F\u0440\u043E\u0441\u0438\u0442\u044C \u0443 \u0432\u0430\u0441 \u043D\u0435\u043E\u0431\u0445\u043E\u0434\u0438\u043C\u044B\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u044F. \u0415\u0441\u043B\u0438 \u0432\u044B \u043D\u0435 \u0441\u043E\u0433\u043B\u0430\u0441\u043D\u044B, \u0438\u0433\u0440\u0430 \u0437\u0430\u043A\u0440\u043E\u0435\u0442\u0441\u044F.";
                break;
            case "sv":
                permissionMessage = "Det h\u00E4r spelet kr\u00E4ver tillst\u00E5nd f\u00F6r att komma \u00E5t v\u00E5ra datafiler, som finns p\u00E5 din \"external storage\"!\n" +
                        "Ska vi be om tillst\u00E5nd igen? Om du avbryter kommer spelet att avslutas.";
                break;
            case "th":
                permissionMessage = "\u0E40\u0E01\u0E21\u0E19\u0E35\u0E49\u0E15\u0E49\u0E2D\u0E07\u0E44\u0E14\u0E49\u0E23\u0E31\u0E1A\u0E2D\u0E19\u0E38\u0E0D\u0E32\u0E15\u0E43\u0E2B\u0E49\u0E40\u0E02\u0E49\u0E32\u0E43\u0E0A\u0E49\u0E44\u0E1F\u0E25\u0E4C\u0E02\u0E49\u0E2D\u0E21\u0E39\u0E25\u0E02\u0E2D\u0E07\u0E40\u0E23\u0E32\u0E17\u0E35\u0E48\u0E2D\u0E22\u0E39\u0E48\u0E43\u0E19" +
                        "  \"external storage\"!\n\u0E02\u0E2D\u0E07\u0E04\u0E38\u0E13 \u0E43\u0E2B\u0E49\u0E40\u0E23\u0E32\u0E02\u0E2D\u0E2D\u0E19\u0E38\u0E0D\u0E32\u0E15\u0E2D\u0E35\u0E01\u0E04\u0E23\u0E31\u0E49\u0E07\u0E2B\u0E23\u0E37\u0E2D\u0E44\u0E21\u0E48? " +
                        "\u0E2B\u0E32\u0E01\u0E04\u0E38\u0E13\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01 \u0E40\u0E01\u0E21\u0E08\u0E30\u0E2D\u0E2D\u0E01\u0E15\u0E2D\u0E19\u0E19\u0E35\u0E49";
                break;
            case "tl":
                permissionMessage = "Nangangailangan ng pahintulot ang larong ito upang ma-access ang aming mga data file na matatagpuan sa iyong \"external storage\"\n " +
                        "Maaari ba kaming humingi ulit ng pahintulot? Kung ikakansela mo, magsasara na ang laro ngayon.";
                break;
            case "vi":
                permissionMessage = "Tr\u00F2 ch\u01A1i n\u00E0y y\u00EAu c\u1EA7u quy\u1EC1n truy c\u1EADp c\u00E1c t\u1EADp tin d\u1EEF li\u1EC7u \u0111\u1EB7t t\u1EA1i \"thi\u1EBFt b\u1ECB l\u01B0u tr\u1EEF ngo\u00E0i\"." +
                        "\nCh\u00FAng t\u00F4i c\u00F3 th\u1EC3 \u0111\u1EC1 ngh\u1ECB b\u1EA1n c\u1EA5p ph\u00E9p l\u1EA1i kh\u00F4ng? N\u1EBFu b\u1EA1n hu\u1EF7, tr\u00F2 ch\u01A1i s\u1EBD b\u1ECB tho\u00E1t ra ngo\u00E0i.";
                break;
            case "zh_hans":
                permissionMessage = "\u8BE5\u6E38\u620F\u8981\u6C42\u63D0\u4F9B\u8BBF\u95EE\u6211\u4EEC\u7684\u6570\u636E\u6587\u4EF6\u7684\u8BB8\u53EF\uFF0C\u8FD9\u4E9B\u6587\u4EF6" +
                        "\u4F4D\u4E8E\u60A8\u7684\u201Dexternal storage\u201D\uFF01\n\u6211\u4EEC\u53EF\u4EE5\u518D\u6B21\u8981\u6C42\u63D0\u4F9B\u8BB8\u53EF\u5417\uFF1F" +
                        "\u5982\u679C\u60A8\u53D6\u6D88\uFF0C\u6E38\u620F\u5C06\u9000\u51FA\u3002";
                break;
            case "zh_hant":
                permissionMessage = "\u904A\u6232\u5FC5\u9808\u53D6\u5F97\u60A8\u7684\u8A31\u53EF\uFF0C\u624D\u80FD\u5B58\u53D6\u653E\u5728" +
                        "\u3000\"\u5916\u63A5\u5132\u5B58\u7A7A\u9593\"\u7684\u6A94\u6848\u8CC7\u6599\uFF01\n\u60A8\u9858\u610F\u518D\u6B21\u6536\u5230\u8A31\u53EF\u8981\u6C42\u55CE\uFF1F" +
                        "\u82E5\u60A8\u53D6\u6D88\u7684\u8A71\uFF0C\u5C07\u6703\u9000\u51FA\u904A\u6232\u3002";
                break;
        }
        return permissionMessage;
    }

    /**
     * Supplies the message for the dialog shown when the system will no longer ask. The English
     * default tells the user to enable the permission in the device settings and says the game
     * will exit, which matches the OK button's finishAndRemoveTask. Keys and fallback work as in
     * GetPermisionTitle.
     */
    protected String GetPermisionMessage1(String deviceLocale){
        String permissionMessage = "Access to \"external storage\" is required, and the game cannot start. " +
                "Please enable external storage permissions manually in your device\u2019s settings.\nThe game will now exit.";
        switch (deviceLocale) {
            case "de":
                permissionMessage = "Der Zugriff auf deinen \"externen Speicherplatz\u201C wird ben\u00F6tigt, da das Spiel sonst nicht starten kann. " +
                        "Bitte aktiviere diese Berechtigung manuell auf deinem Ger\u00E4t.\nDas Spiel wird jetzt beendet.";
                break;
            case "es":
                permissionMessage = "El juego no se puede ejecutar puesto que se necesita acceso a \"almacenamiento externo\". " +
                        "Por favor, activa el acceso manualmente en tu dispositivo.\nSaldr\u00E1s del juego.";
                break;
            case "fr":
                permissionMessage = "L'acc\u00E8s au \"p\u00E9riph\u00E9rique de stockage externe\"est requis, sans quoi le jeu ne peut pas d\u00E9marrer. " +
                        "Veuillez activer les autorisations manuellement dans votre appareil.\nLe jeu va maintenant fermer.";
                break;
            case "id":
                permissionMessage = "Akses ke \"penyimpanan eksternal\" diperlukan dan permainan tidak bisa dimulai. Aktifkan izin secara manual pada perangkatmu." +
                        "\nPermainan sekarang akan ditutup.";
                break;
            case "it":
                permissionMessage = "\u00C8 richiesto l'accesso alla \"memoria esterna\", altrimenti il gioco non pu\u00F2 iniziare. " +
                        "Abilita manualmente il permesso nel tuo dispositivo.\nIl gioco ora verr\u00E0 chiuso.";
                break;
            case "ja":
                permissionMessage = "\"external storage\"\u300D\u306B\u5BFE\u3059\u308B\u30A2\u30AF\u30BB\u30B9\u304C\u5FC5\u8981\u306A\u305F\u3081\u3001\u30B2\u30FC\u30E0\u3092\u958B\u59CB\u3067\u304D\u307E\u305B\u3093\u3002" +
                        "\u30C7\u30D0\u30A4\u30B9\u4E0A\u3067\u624B\u52D5\u3067\u6A29\u9650\u3092\u4E0E\u3048\u3066\u304F\u3060\u3055\u3044\u3002\n\u30B2\u30FC\u30E0\u306F\u4E00\u65E6\u3001" +
                        "\u7D42\u4E86\u3057\u307E\u3059\u3002";
                break;
            case "ko":
                permissionMessage = "\"\uC678\uBD80 \uC800\uC7A5\uC18C\"\uC5D0 \uB300\uD55C \uC811\uADFC \uAD8C\uD55C\uC774 \uD544\uC694\uD558\uBA70 \uAC8C\uC784\uC744 " +
                        "\uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uAE30\uAE30\uC5D0\uC11C \uC218\uB3D9\uC73C\uB85C \uAD8C\uD55C\uC744 \uD5C8\uAC00\uD558\uC138\uC694." +
                        "\n\uAC8C\uC784\uC774 \uC885\uB8CC\uB429\uB2C8\uB2E4.";
                break;
            case "nl":
                permissionMessage = "Het spel heeft toegang nodig tot de \"externe opslag\" en kan niet worden geopend. Geef het spel handmatig toegang op je apparaat.\n" +
                        "Het spel wordt nu afgesloten.";
                break;
            case "pl":
                permissionMessage = "Aby mo\u017cna by\u0142o uruchomi\u0107 gr\u0119, wymagany jest dost\u0119p do \u201Epami\u0119ci zewn\u0119trznej\u201D. " +
                        "Musisz r\u0119cznie udzieli\u0107 na to pozwolenia na swoim urz\u0105dzeniu.\nGra zostanie teraz zamkni\u0119ta.";
                break;
            case "pt":
                permissionMessage = "\u00C9 preciso acesso ao \"armazenamento externo\" para poder iniciar o jogo. " +
                        "Habilite permiss\u00F5es manualmente em seu dispositivo.\nO jogo ser\u00E1 fechado.";
                break;
            case "ru":
                permissionMessage = "\u0417\u0430\u043F\u0443\u0441\u043A \u0438\u0433\u0440\u044B \u043D\u0435\u0432\u043E\u0437\u043C\u043E\u0436\u0435\u043D \u0431\u0435\u0437 \u0434\u043E\u0441\u0442\u0443\u043F\u0430 \u043A \"external storage\". " +
                        "\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u043F\u0440\u0438\u043B\u043E\u0436\u0435\u043D\u0438\u044E \u043D\u0435\u043E\u0431\u0445\u043E\u0434\u0438\u043C\u044B\u0435 " +
                        "\u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u044F \u0432 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0430\u0445 \u0443\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0430.\n\u0418\u0433\u0440\u0430 " +
                        "\u0431\u0443\u0434\u0435\u0442 \u0437\u0430\u043A\u0440\u044B\u0442\u0430";
                break;
            case "sv":
                permissionMessage = "Anslutning till \"external storage\" kr\u00E4vs om spelet ska kunna starta. St\u00E4ll in denna till\u00E5telse manuellt p\u00E5 din maskin.\n" +
                        "Spelet avslutas nu.";
                break;
            case "th":
                permissionMessage = "\u0E08\u0E33\u0E40\u0E1B\u0E47\u0E19\u0E15\u0E49\u0E2D\u0E07\u0E40\u0E02\u0E32 \"external storage\"\u0E41\u0E25\u0E30" +
                        "\u0E40\u0E01\u0E21\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E40\u0E23\u0E34\u0E48\u0E21\u0E44\u0E14\u0E49" +
                        "  \u0E42\u0E1B\u0E23\u0E14\u0E2D\u0E19\u0E38\u0E0D\u0E32\u0E15\u0E43\u0E2B\u0E49\u0E40\u0E02\u0E49\u0E32\u0E43\u0E0A\u0E49\u0E2D\u0E38\u0E1B\u0E01\u0E23\u0E13\u0E4C\u0E02\u0E2D\u0E07" +
                        "\u0E04\u0E38\u0E13 \n\u0E40\u0E01\u0E21\u0E08\u0E30\u0E2D\u0E2D\u0E01\u0E15\u0E2D\u0E19\u0E19\u0E35\u0E49";
                break;
            case "tl":
                permissionMessage = "Kinakailangan ang access sa \"external storage\"at hindi makakapagsimula ang laro. Mangyaring, paganahin ang mga pahintulot sa iyong device.\n" +
                        "Magsasara na ang laro ngayon.";
                break;
            case "vi":
                permissionMessage = "Y\u00EAu c\u1EA7u ph\u1EA3i c\u00F3 quy\u1EC1n truy c\u1EADp \"thi\u1EBFt b\u1ECB l\u01B0u tr\u1EEF ngo\u00E0i\", n\u1EBFu kh\u00F4ng tr\u00F2 ch\u01A1i s\u1EBD "+
                        "kh\u00F4ng th\u1EC3 ho\u1EA1t \u0111\u1ED9ng. Vui l\u00F2ng ti\u1EBFn h\u00E0nh cho ph\u00E9p b\u1EB1ng tay tr\u00EAn thi\u1EBFt b\u1ECB c\u1EE7a b\u1EA1n." +
                        "\nB\u00E2y gi\u1EDD tr\u00F2 ch\u01A1i s\u1EBD \u0111\u00F3ng l\u1EA1i.";
                break;
            case "zh_hans":
                permissionMessage = "\u9700\u8981\u8BBF\u95EE\u201Dexternal storage\u201D\uFF0C\u6E38\u620F\u65E0\u6CD5\u542F\u52A8\u3002" +
                        "\u8BF7\u5728\u60A8\u7684\u8BBE\u5907\u4E0A\u624B\u52A8\u542F\u7528\u8BB8\u53EF\u3002\n\u6E38\u620F\u5C06\u7ACB\u5373\u9000\u51FA\u3002";
                break;
            case "zh_hant":
                permissionMessage = "\u904A\u6232\u5FC5\u9808\u5B58\u53D6 \"\u5916\u63A5\u5132\u5B58\u7A7A\u9593\"\uFF0C\u5426\u5247\u7121\u6CD5\u555F\u52D5\u3002"+
                        "\u8ACB\u624B\u52D5\u64CD\u4F5C\u88DD\u7F6E\uFF0C\u958B\u653E\u5B58\u53D6\u3002\n\u5373\u5C07\u9000\u51FA\u904A\u6232\u3002";
                break;

        }
        return permissionMessage;
    }

    // Facebook callback registration
    protected void registerFacebookCallback() {
        // FacebookSdk.sdkInitialize must run before CallbackManager, LoginManager or ShareDialog
        // are used, which is why it opens the method. Both registrations below share
        // facebookCallbackManager, so one manager dispatches both login and share outcomes.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Callback registration
        facebookCallbackManager = CallbackManager.Factory.create();

        // Facebook
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login makes the new token available through
                        // AccessToken.getCurrentAccessToken, which getFacebookAccessToken and
                        // getFacebookUserId read afterwards. The native side is told only that
                        // login succeeded and is not given the token.
                        GameActivity.nativeOnFacebookLoginSuccess();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Facebook login cancel!");
                        // Cancel and error each have their own native notification, so the game
                        // can tell the three login outcomes apart.
                        GameActivity.nativeOnFacebookLoginCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "Facebook login error!");
                        GameActivity.nativeOnFacebookLoginError();
                    }
                });

        // Facebook Share Dialog
        shareDialog = new ShareDialog(this);
        // Only share success reaches native code. Cancel and error are logged and otherwise
        // dropped, so the game sees no outcome for those cases.
        shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                GameActivity.nativeOnFacebookShareSuccess();
                Log.d(TAG, "Facebook share success!");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook share cancel!");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Facebook share error!");
            }
        });
    }

    public static void facebookPost(String name, String caption, String description,
                             String message, String picture, String link) {
        // Finds the running activity through mainActivity and casts it, so this depends on
        // mainActivity holding a GameActivity at call time. The caption is passed along, but
        // postMessage does not use it.
        GameActivity activity = (GameActivity) mainActivity.get();

        activity.postMessage(name, caption, description, message, picture, link);
    }

    /**
     * Builds a link share from the game's fields: name becomes the title, description the
     * description, picture the preview image and message the quote. The outcome comes back through
     * the share callback registered in registerFacebookCallback.
     */
    protected void postMessage(String name, String caption, String description,
                                       String message, String picture, String link) {
        // Link content has no place for the caption.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentTitle(name)
                .setContentDescription(description)
                .setImageUrl(Uri.parse(picture))
                .setQuote(message)
                .build();

        shareDialog.show(shareLinkContent);
    }
    @Override
    public void facebookLogin()
    {
        // Asks for the public_profile and user_friends read permissions. The call returns at once,
        // and the result arrives later through the LoginManager callback registered in
        // registerFacebookCallback.
        LoginManager.getInstance().
                logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void facebookLogout()
    {
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean hasValidFacebookAccessToken()
    {
        // A token counts as valid only when one exists and isExpired reports false. Both
        // getFacebookAccessToken and getFacebookUserId gate on this check.
        return (AccessToken.getCurrentAccessToken() != null &&
                !AccessToken.getCurrentAccessToken().isExpired());
    }

    /**
     * Returns the current token string, or an empty string while no valid token exists. In that
     * case it also starts a login, so callers should treat an empty result as not yet available
     * and ask again after the login success callback.
     */
    @Override
    public String getFacebookAccessToken()
    {
        String facebookAccessToken = "";
        if (hasValidFacebookAccessToken())
        {
            facebookAccessToken = AccessToken.getCurrentAccessToken().getToken();
        }
        else
        {
            facebookLogin();
        }
        return facebookAccessToken;
    }

    /**
     * Unlike getFacebookAccessToken, this returns an empty string without starting a login when no
     * valid token exists.
     */
    @Override
    public String getFacebookUserId()
    {
        String userId = "";
        if (hasValidFacebookAccessToken()) {
            userId = AccessToken.getCurrentAccessToken().getUserId();
        }
        return userId;
    }

    @Override
    public void facebookShareLink(final String link) {
        // Shares a bare link with no title, description or quote. The result goes to the same
        // share callback as postMessage.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();

        shareDialog.show(shareLinkContent);
    }


    @Override
    public void facebookShareScreenshot(Bitmap bitmap) {
        // Wraps a single bitmap as photo content and shows it through the same dialog and callback
        // as the link shares. The bitmap is handed to the SDK as it is, without scaling here.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        shareDialog.show(sharePhotoContent);
    }

    /**
     * Returns the runtime's http.agent property, or null where that property is not set.
     */
    public static String getDefaultUserAgentString() {
        return System
                .getProperty("http.agent");
    }

    /**
     * Static wrapper that reaches the running activity through mainActivity, like the other static
     * entry points.
     */
    public static void unscheduleAllLocalNotificationsStatic() {
        ((GameActivity) mainActivity.get()).unscheduleAllLocalNotifications();
    }

    /**
     * Cancels alarms for request codes 0 through 29, then clears the notifications this app has
     * posted so that no earlier ones stay on screen. Each PendingIntent is rebuilt with the same
     * AlarmReceiver component and request code that scheduleLocalNotification uses. Extras are not
     * part of PendingIntent matching, so that is enough to match an alarm set with notifId i.
     * Alarms scheduled with a notifId outside 0 to 29 are not reached by this loop.
     */
    public void unscheduleAllLocalNotifications()
    {
        Log.d(TAG, "unscheduleAllLocalNotifications init");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 30; i++) {
            Intent updateServiceIntent = new Intent(this,  AlarmReceiver.class);
            // FLAG_UPDATE_CURRENT creates a PendingIntent when none exists, so each of the 30 ids
            // has one to cancel. The later pendingUpdateIntent.cancel also removes the
            // PendingIntent itself from the system.
            PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(this, i, updateServiceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // maybe was not set before, avoid this warning
            try {
                // Cancel alarms
                alarmManager.cancel(pendingUpdateIntent);
                pendingUpdateIntent.cancel();
            } catch (Exception e) {
                Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
            }
        }
        // Clear all notifications to avoid duplicated notifications
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifManager.cancelAll();

        Log.d(TAG, "unscheduleAllLocalNotifications end");
    }

    /**
     * notifTime is in seconds from now. notifId both identifies the notification and selects which
     * pending alarm is replaced.
     */
    public static void scheduleLocalNotificationStatic(int notifId, float notifTime, String notifText) {
        ((GameActivity) mainActivity.get()).scheduleLocalNotification(notifId, notifTime, notifText);
    }
    /**
     * Builds the notification now and stores it in the broadcast intent, together with notifId and
     * the package string, so AlarmReceiver receives a ready Notification. notifId is also the
     * PendingIntent request code. Scheduling an id that is already pending replaces the earlier
     * alarm, and FLAG_UPDATE_CURRENT overwrites its extras with the new text.
     */
    public void scheduleLocalNotification(int notifId, float notifTime, String notifText)
    {
        Intent notificationIntent = new Intent(this, AlarmReceiver.class);

        // Add the alarm properties
        Notification notification = getNotification(notifText);
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_ID, notifId);
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_BUNDLEID, "com.bradero.pl1");
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION, notification);

        // Retrieve a PendingIntent that will perform a broadcast
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notifId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 19 on, set is inexact, so the system may deliver the alarm somewhat after the
        // requested time in order to batch it with other alarms.
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // The multiply comes before the cast, so fractional seconds are kept: 90.9 fires 90900 ms
        // from now. ELAPSED_REALTIME_WAKEUP counts
        // from boot, including deep sleep, so changes to the wall clock or time zone do not move
        // the alarm, and it wakes the device when due. Setting an alarm again with an equal
        // PendingIntent replaces the earlier one instead of adding another.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime() + (long) (notifTime * 1000L), pendingIntent);
        Log.v(TAG, "scheduleLocalNotification -> Alarm already set!!!");
    }

    /**
     * Every local notification gets the same title and small icon, and only the text varies.
     * setAutoCancel removes the notification from the shade when the user taps it.
     */
    private Notification getNotification (String content) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("ParkerAndLane");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * Static wrapper that forwards title and message to the running activity's askDiamond.
     */
    public static void askDiamondStatic(String title, String message) {
        ((GameActivity) mainActivity.get()).askDiamond(title, message);
    }

    /**
     * Opens a game request of action type ASKFOR, with APP_USERS restricting the recipient picker
     * to friends who already use the app. An ASKFOR request names the object being asked for
     * through setObjectId. requestDialog must exist before this runs, since it is used without a
     * check.
     */
    public void askDiamond(String title, String message)
    {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setFilters(GameRequestContent.Filters.APP_USERS)
                .setActionType(GameRequestContent.ActionType.ASKFOR)
                .setObjectId("YOUR_FACEBOOK_OBJECT_ID")
                .build();
        requestDialog.show(content);
    }

    /**
     * Returns false when mainActivity holds nothing, instead of failing. isConnectedOrConnecting
     * also counts a network that is still being brought up, so true does not yet mean that data
     * can flow.
     */
    public static boolean isConnected() {
        GF2Activity ctx = mainActivity.get();
        boolean connected = false;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return connected;
    }

    /**
     * Reports whether an HTTP proxy is configured in the runtime properties. String concatenation
     * turns a missing property into the text null, so with neither property set the joined value
     * is null:null and the result is false. With host h and port 8080 the value is h:8080 and the
     * result is true.
     */
    public static boolean isHttpProxyEnabledJNI() {
        String hostProxy = new String();
        String portProxy = new String();
        try {
            hostProxy = System.getProperty("http.proxyHost");
            portProxy = System.getProperty("http.proxyPort");
            hostProxy += ":" + portProxy;
        } catch (Exception ex) { }

        return hostProxy != null && !hostProxy.equals("null:null");
    }

    /**
     * Request code of the storage permission request, matched in onRequestPermissionsResult.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
}
