/*
 * Collects static helpers for reading this app's version and channel, checking installed packages
 * and their signatures, comparing version strings, and installing downloaded games. installApps
 * picks a route from the download's file suffix. The .vqs and .xpk archives are extracted by unZip
 * on a background thread, passed to installApp, and then their DownloadInfo is marked FINISHED in
 * DownloadManager. An .xapk goes to InstallerViewModel with a progress dialog. Any other file is
 * treated as a plain APK, checked first by a signature match against an installed copy. The static
 * progressDialog, mViewModel and apk fields are shared between installApps and the work task, so
 * the dialog must be assigned before that task runs.
 */
package com.sydera.minigame.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sydera.minigame.R;
import com.sydera.minigame.application.MCommends;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.utils.xapkinstaller.Fucker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xutils.ex.DbException;
import org.xutils.x;

public class AppUtils {

    /**
     * Reads this app's versionCode through the xUtils application context and returns it as a
     * string; any failure yields "" rather than an exception.
     */
    public static String getAppVersionCode() {
        String versionCode = "";
        try {
            versionCode = String.valueOf(x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the same value as a long, taken from the given context. From API 28
     * getLongVersionCode is used because the int versionCode field is deprecated there; a missing
     * package leaves 0.
     */
    public static long getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Returns the versionName, or "" when it is null, empty, or the lookup throws, so callers
     * never receive null.
     */
    public static String getAppVersionName() {
        String version_name = "";
        try {
            version_name = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
            if (version_name != null && version_name.length() > 0) {
                return version_name;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * 获取渠道名
     */
    public static String getChannel() {
        // Returns null only when the package lookup itself fails; otherwise a missing or empty
        // UMENG_CHANNEL value becomes "guanwang".
        String name = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = x.app().getPackageManager()
                    .getApplicationInfo(x.app().getPackageName(),
                            PackageManager.GET_META_DATA);
            try {
                // metaData is null when the manifest declares no meta-data, so the empty catch
                // turns that case into a null name and the fallback below applies.
                name = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
            }

            if (OtherUtil.isEmpty(name)) {
                name = "guanwang";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Opens the system package installer for the APK at filePath; a null context or empty path
     * does nothing.
     */
    public static void installApp(Context context, String filePath) {
        if (context != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.sydera.minigame.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FLAG_ACTIVITY_NEW_TASK is needed because several callers here pass the
                // application context from x.app(), and that context cannot start an activity
                // without the flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Reports whether the catalogue version in appInfo is newer than the installed versionName. An
     * uninstalled package (null versionName), an empty version on either side, or a version string
     * that isLargeFront cannot parse all give false.
     */
    public static boolean isAppNeedUpdate(Context mContext, DownloadInfo appInfo) {
        PackageManager manager = mContext.getPackageManager();

        String appVersion = AppUtils.queryVersionName(manager, appInfo.getPackagename());

        if (OtherUtil.isEmpty(appVersion) || OtherUtil.isEmpty(appInfo.getVersion())) {
            return false;
        }
        try {
            if (AppUtils.isLargeFront(appInfo.getVersion(), appVersion)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Launches the package's launcher activity. getLaunchIntentForPackage returns null for a
     * package without one, and the resulting exception from startActivity is only logged.
     */
    public static void startAPP(String packageName) {
        try {
            Intent resolveIntent = x.app().getPackageManager().getLaunchIntentForPackage(packageName);
            x.app().startActivity(resolveIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted version strings numerically after removing the listed ASCII and full-width
     * punctuation and all Latin letters, walking the components left to right until one differs.
     * Example: "v1.2.10" against "1.2.9" becomes 1.2.10 against 1.2.9, and the third component 10
     * > 9 gives true; equal strings give false.
     */
    public static Boolean isLargeFront(String newVersion, String oldVersion) {
        Boolean isLarge = false;
        newVersion = newVersion.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
        oldVersion = oldVersion.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
        newVersion = newVersion.replaceAll("[a-zA-Z]", "");
        oldVersion = oldVersion.replaceAll("[a-zA-Z]", "");
        String[] newVersions = newVersion.split("\\.");
        String[] oldVersions = oldVersion.split("\\.");
        // With unequal component counts the loop runs over newVersions. If oldVersions runs out
        // first, or a component is not a number, the catch returns true. So "1.2.1" against "1.2"
        // counts as newer, while "1.2" against "1.2.1" finds both shared components equal and
        // returns false.
        if (oldVersions.length != newVersions.length) {
            for (int i = 0; i < newVersions.length; i++) {
                try {
                    String newStr = newVersions[i];
                    String oldStr = oldVersions[i];
                    if (Integer.valueOf(newStr) > Integer.valueOf(oldStr)) {
                        isLarge = true;
                        break;
                    } else if (Integer.valueOf(newStr) < Integer.valueOf(oldStr)) {
                        isLarge = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLarge = true;
                    return true;
                }
            }
        } else {
            // Equal counts have no catch, so a non-numeric or empty component (for example "1..2")
            // throws NumberFormatException out of this method; isAppNeedUpdate turns that into
            // false.
            for (int i = 0; i < newVersions.length; i++) {
                if (Integer.valueOf(newVersions[i]) > Integer.valueOf(oldVersions[i])) {
                    isLarge = true;
                    break;
                } else if (Integer.valueOf(newVersions[i]) < Integer.valueOf(oldVersions[i])) {
                    isLarge = false;
                    break;
                }
            }
        }
        return isLarge;
    }

    /**
     * Null when the package is not installed or an argument is empty, because queryPackageInfo
     * returns null in those cases.
     */
    public static String queryVersionName(PackageManager pm, String packageName) {
        PackageInfo pi = queryPackageInfo(pm, packageName);
        return null == pi ? null : pi.versionName;
    }

    /**
     * True only if getPackageInfo finds pkgName; a NameNotFoundException means the package is not
     * installed.
     */
    public static boolean isPkgInstalled(String pkgName, Context context) {
        PackageInfo pi;
        try {
            synchronized (context) {
                pi = context.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        return pi != null;
    }

    /**
     * Picks an install route from the suffix of the saved download, checked in the order vqs,
     * xapk, xpk, then plain APK. Returns true when an archive route was started. Returns false for
     * the plain APK route, whether the installer or the signature dialog opened.
     */
    public static boolean installApps(Context context, DownloadInfo appInfo) {
        // The .vqs and .xpk archives are extracted with unZip, which does blocking file I/O, so
        // they run on a new thread with the application context.
        if (isFileVqs(appInfo.getFileSavePath())) {
            new Thread() {
                public void run() {
                    installVqsPack(x.app(), appInfo);
                }
            }.start();
        } else if (isFileXapk(appInfo.getFileSavePath())) {
            // The xapk route creates a fresh view model and a non-cancelable spinner dialog,
            // stores both in static fields, and hands the file list, appInfo and dialog to
            // installPackagesFromZip.
            mViewModel = new InstallerViewModel(x.app());
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍候!");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("解压安装中...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ArrayList files = new ArrayList();
            files.add(new File(appInfo.getFileSavePath()));
            mViewModel.installPackagesFromZip(files,appInfo, progressDialog);
        } else if (isFileXpk(appInfo.getFileSavePath())) {
            new Thread() {
                public void run() {
                    installXpkPack(x.app(), appInfo);
                }
            }.start();
        } else {
            // If a copy of the package is installed and isSameSig does not confirm the same
            // certificate, the user is offered an uninstall first; otherwise the system installer
            // opens directly. isSameSig also reports false for an empty label or a missing file,
            // which sends those downloads to the dialog as well.
            if (isAppInstall(x.app().getPackageManager(), appInfo.getPackagename()) && !isSameSig(x.app().getPackageManager(), appInfo)) {
                showSign(context, appInfo);
                return false;
            } else {
                installApp(context, appInfo.getFileSavePath());
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the same install intent as installApp, with the same FileProvider handling from
     * Android 7.0 on.
     */
    public static void installApps(Context context, String filePath) {
        if (context != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.sydera.minigame.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }


    /**
     * Shows a dialog built from mine_uninstall_dialog_layout. The uninstall_do button starts the
     * system uninstall for appInfo's package and closes the dialog; uninstall_dont only closes it.
     * Nothing here reinstalls the download afterwards.
     */
    private static void showSign(Context context, DownloadInfo appInfo) {
        final View mine_uninstall_dialog_view = View.inflate(context,
                R.layout.mine_uninstall_dialog_layout, null);

        TextView uninstall_do = ViewUtil.find(
                mine_uninstall_dialog_view, R.id.uninstall_do);
        TextView uninstall_dont = ViewUtil.find(
                mine_uninstall_dialog_view, R.id.uninstall_dont);

        final Dialog mine_uninstall_dialog = DialogUtils.show(context,
                mine_uninstall_dialog_view, false);
        uninstall_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                uninstallApp(context, appInfo.getPackagename());
                mine_uninstall_dialog.dismiss();
            }
        });

        uninstall_dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mine_uninstall_dialog.dismiss();
            }
        });

        mine_uninstall_dialog.show();
    }

    /**
     * Background task that extracts an xapk into the /sdcard/XAPK_Installer staging folder, copies
     * its Android data into /sdcard/Android, and then installs the matching APK. It reads the
     * static progressDialog in onPreExecute and onPostExecute, so that field must be assigned
     * before execute is called.
     */
    public static class work extends AsyncTask<String, String, String> {
        File zipFile;
        DownloadInfo appInfo;

        public work(File zipFile,DownloadInfo appInfo) {
            this.zipFile = zipFile;
            this.appInfo = appInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // doInBackground reports unzip success as the string "true" or "false"; only "true"
            // goes on to install.
            if (result.equals("true")) {
                File mapkFolder = new File("/sdcard/XAPK_Installer/");

                File[] files = mapkFolder.listFiles();

                // Only an APK whose base name equals the package name is installed: for example,
                // com.example.game.apk for package com.example.game. Each .apk path seen is stored
                // in the static apk field, so that field ends up holding the last one.
                for (int i=0; i<files.length; i++) {
                    if (files[i].toString().endsWith(".apk")) {
                        apk = files[i].toString();
                        // Strips the directory and the four-character ".apk" suffix.
                        String string=apk.substring(apk.lastIndexOf("/") + 1, apk.length()-4);
                        if (appInfo.getPackagename().equals(string)) {
                            installApp(x.app(), apk);
                        }
                    }
                }
            }
            else
                Toast.makeText(x.app(), "......", Toast.LENGTH_SHORT).show();

            // The copied data folder, manifest.json and icon.png are removed from staging after
            // either outcome. The extracted APK files stay until the next run clears the whole
            // folder.
            Fucker fucker = new Fucker();
            fucker.deleteDirectory ("/sdcard/XAPK_Installer/Android");
            fucker.deleteFile("/sdcard/XAPK_Installer/manifest.json");
            fucker.deleteFile("/sdcard/XAPK_Installer/icon.png");
        }

        @Override
        protected String doInBackground(String... params) {

            // Clearing the staging folder first means onPostExecute sees only the files from this
            // xapk.
            Fucker fucker = new Fucker();
            fucker.deleteDirectory ("/sdcard/XAPK_Installer");

            File XAPK_Installer = new File("/sdcard/XAPK_Installer/");
            if (!XAPK_Installer.exists())
                XAPK_Installer.mkdir();


            // A failure in copyDirectory is only logged and does not change the returned result,
            // which reflects unZip alone.
            boolean isUnzipSuccess = fucker.unZip(zipFile.toString(), XAPK_Installer.toString());
            try{
                copyDirectory(new File("/sdcard/XAPK_Installer/Android"), new File("/sdcard/Android/"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return String.valueOf(isUnzipSuccess);
        }
    }
    /**
     * Replaced on each xapk install in installApps; kept static so it outlives the call that
     * created it.
     */
    private static InstallerViewModel mViewModel;


    /**
     * Shared between installApps, which creates it for the xapk route, and work, which shows and
     * dismisses it.
     */
    static ProgressDialog progressDialog;
    /**
     * Holds the last .apk path seen by work.onPostExecute.
     */
    static String apk;

    /**
     * Asks the system to uninstall packageName through ACTION_DELETE with a package: URI.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only when appInfo has a non-empty label, its saved file exists, and the MD5 of the
     * installed package's first signature equals the MD5 of the downloaded APK's first signature.
     * Any exception during the comparison gives false.
     */
    public static boolean isSameSig(PackageManager pm, DownloadInfo appInfo) {
        if (!OtherUtil.isNotEmpty(appInfo.getLabel()) || !FileUtils.isFileExists(appInfo.getFileSavePath())) {
            return false;
        }

        boolean isSame;

        try {
            // Both sides hash the same hex text: querySignature hashes String.valueOf(toChars()),
            // and getApkSignature returns toCharsString(), which holds the same characters as a
            // String.
            isSame = AppUtils.querySignature(pm, appInfo.getPackagename()).equals(MD5.md5sum(AppUtils.getApkSignature(appInfo.getFileSavePath())));
        } catch (Exception e) {
            return false;
        }

        if (isSame) {
            return true;
        }
        return false;
    }

    /**
     * Reads the first signing certificate of an APK file that need not be installed, by driving
     * the hidden android.content.pm.PackageParser through reflection. Returns the certificate as
     * Signature.toCharsString() hex text; any reflection or parse failure returns null.
     */
    public static String getApkSignature(String apkPath) {
        String signature = null;
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            final Object packageParser;
            // Above API 20, PackageParser has a no-argument constructor and parsePackage(File,
            // int). On API 20 and below, the constructor takes the archive path and parsePackage
            // also needs the path and DisplayMetrics, which is why metrics is set to defaults
            // above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                packageParser = packageParserClass.getConstructor().newInstance();
            } else {
                packageParser = packageParserClass.getConstructor(typeArgs).newInstance(apkPath);
            }
            Object pkgParserPkg;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                Method pkgParser_parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage",
                        File.class, int.class);
                pkgParserPkg = pkgParser_parsePackageMethod.invoke(packageParser,
                        new File(apkPath), PackageManager.GET_SIGNATURES);
            } else {
                Method pkgParser_parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage",
                        File.class, String.class, DisplayMetrics.class, int.class);
                pkgParserPkg = pkgParser_parsePackageMethod.invoke(packageParser,
                        new File(apkPath), apkPath, metrics, PackageManager.GET_SIGNATURES);
            }
            if (pkgParserPkg != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    // From API 28 collectCertificates takes a boolean instead of flags, and the
                    // parsed package keeps its certificates in mSigningDetails, a nested object
                    // whose signatures array is read here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Method method = packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(), boolean.class});
                        method.invoke(packageParser, pkgParserPkg, Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
                        packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(), boolean.class})
                                .invoke(packageParser, pkgParserPkg, false);
                        Field field = pkgParserPkg.getClass().getDeclaredField("mSigningDetails");
                        field.setAccessible(true);
                        Object mSigningDetails = field.get(pkgParserPkg);
                        field = mSigningDetails.getClass().getDeclaredField("signatures");
                        field.setAccessible(true);
                        Signature[] signs = (Signature[]) field.get(mSigningDetails);
                        signature = signs[0].toCharsString();
                    } else {
                        // API 21 to 27 use collectCertificates(Package, int) and read the
                        // mSignatures field directly.
                        packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(),
                                int.class}).invoke(packageParser, pkgParserPkg, PackageManager.GET_SIGNATURES);
                        Field field = pkgParserPkg.getClass().getDeclaredField("mSignatures");
                        Signature signs[] = (Signature[]) field.get(pkgParserPkg);
                        signature = signs[0].toCharsString();
                    }
                } else {
                    // API 20 and below follow the same certificate path as API 21 to 27 but return
                    // immediately.
                    packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(),
                            int.class}).invoke(packageParser, pkgParserPkg, PackageManager.GET_SIGNATURES);
                    Field field = pkgParserPkg.getClass().getDeclaredField("mSignatures");
                    Signature signs[] = (Signature[]) field.get(pkgParserPkg);
                    return signs[0].toCharsString();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return signature;
    }


    /**
     * Returns the MD5 of the installed package's first signature. Returns "" for a null manager,
     * an empty name, a missing package or any other failure. The name is trimmed before lookup.
     */
    public static String querySignature(PackageManager pm, String packageName) {
        if (null == pm || OtherUtil.isEmpty(packageName)) {
            return "";
        }
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName.trim(), PackageManager.GET_SIGNATURES);
            if (null != pi) {
                return MD5.md5sum(String.valueOf(pi.signatures[0].toChars()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Looks up the trimmed package name with no extra flags. Returns null for a null manager, an
     * empty name, or a package that is not installed.
     */
    public static PackageInfo queryPackageInfo(PackageManager pm, String packageName) {
        if (null == pm || OtherUtil.isEmpty(packageName)) {
            return null;
        }
        try {
            return pm.getPackageInfo(packageName.trim(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True exactly when queryPackageInfo finds the package.
     */
    public static boolean isAppInstall(PackageManager pm, String packageName) {
        PackageInfo pi = null;
        try {
            pi = queryPackageInfo(pm, packageName);
            if (null != pi) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts an .xpk archive: data entries go under MCommends.SDCARD_PATH, with the Android/obb/
     * prefix handled by unZip, and the APK goes to MCommends.FILE_SAVE_PATH. On success the
     * DownloadInfo file path is switched to that APK before installing. On an empty result or any
     * exception, the package's obb and data folders and the archive are deleted.
     */
    private static void installXpkPack(Context context, DownloadInfo downloadInfo) {
        try {
            String unZipPath = unZip(MCommends.SDCARD_PATH + "/Android/obb/", downloadInfo.getFileSavePath(), MCommends.FILE_SAVE_PATH);
            if (!OtherUtil.isEmpty(unZipPath)) {
                downloadInfo.setFileSavePath(unZipPath);
                installApp(context, downloadInfo.getFileSavePath());
            } else {
                deleteApkFiles(downloadInfo);
            }
        } catch (Exception e) {
            deleteApkFiles(downloadInfo);
        }

        // The record is marked FINISHED and saved in both outcomes; a DbException is only logged.
        try {
            downloadInfo.setState(DownloadState.FINISHED);
            DownloadManager.getInstance().updateDownloadInfo(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively copies a file or a directory tree. Directories are created one level at a time
     * with mkdir as the recursion descends, so only the top-level target's parent must already
     * exist. Existing target files are overwritten, because FileOutputStream truncates them.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<sourceLocation.listFiles().length; i++) {

                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // Try-with-resources closes both streams even when a read or write fails; the
            // IOException still propagates to the caller.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Suffix test on the raw string, with no check for a dot. A non-empty path shorter than four
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    public static boolean isFileXapk(String path) {
        if (!OtherUtil.isEmpty(path)) {
            if(path.substring(path.length() - 4).equals("xapk"))
                return true;
            else return false;
        }
        return false;
    }

    /**
     * Same test on the last three characters; a ".xapk" path does not match, because its last
     * three characters are "apk".
     */
    public static boolean isFileXpk(String path) {
        if (!OtherUtil.isEmpty(path)) {
            if(path.substring(path.length() - 3).equals("xpk"))
                return true;
            else return false;
        }
        return false;
    }

    /**
     * Same three-character suffix test for "zip".
     */
    public static boolean isFileZip(String path) {
        if (!OtherUtil.isEmpty(path)) {
            if(path.substring(path.length() - 3).equals("zip"))
                return true;
            else return false;
        }
        return false;
    }

    /**
     * Same flow as installXpkPack, but data entries are extracted relative to SDCARD_PATH + "/";
     * the record is marked FINISHED afterwards either way.
     */
    public static void installVqsPack(Context context, DownloadInfo downloadInfo) {
        try {
            String unZipPath = unZip(MCommends.SDCARD_PATH + "/", downloadInfo.getFileSavePath(), MCommends.FILE_SAVE_PATH);
            if (!OtherUtil.isEmpty(unZipPath)) {
                downloadInfo.setFileSavePath(unZipPath);
                installApp(context, downloadInfo.getFileSavePath());
            } else {
                deleteApkFiles(downloadInfo);
            }
        } catch (Exception e) {
            deleteApkFiles(downloadInfo);
        }

        try {
            downloadInfo.setState(DownloadState.FINISHED);
            DownloadManager.getInstance().updateDownloadInfo(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes what an archive install may have left: the package's folders under Android/obb and
     * Android/data on external storage, then the downloaded file itself. Failures are only logged.
     */
    private static void deleteApkFiles(DownloadInfo downloadInfo) {
        try {
            String obbPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/");
            String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
            FileUtils.deleteApkFiles(obbPath + downloadInfo.getPackagename(), downloadInfo.getPackagename());
            FileUtils.deleteApkFiles(dataPath + downloadInfo.getPackagename(), downloadInfo.getPackagename());
            FileUtils.deleteFile(downloadInfo.getFileSavePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-character suffix test for "vqs"; installApps checks this route first.
     */
    public static boolean isFileVqs(String path) {
        if (!OtherUtil.isEmpty(path)) {
            if("vqs".equals(path.substring(path.length() - 3))) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 功能：解压zip 并且只解压zip文件里的apk和数据包
     * 使用方法：使用异步加载
     *
     * @param filePath 数据包解压目录路径
     * @param zipName 压缩包路径   例子：/sdcard/com/sydera/apk/23114.zip
     * @param zipPath apk 保存目录路径 例子：/sdcard/com/sydera/apk/
     */
    public static String unZip(String filePath, String zipName, String zipPath) throws Exception {
        // Extracts every non-directory entry of the archive at zipName in one pass. APK entries
        // are written to zipPath under the archive's own base name, and other entries under
        // filePath. Returns the path of the last APK written, or null if the archive has none or
        // any argument is empty. Example: zipName /sdcard/com/sydera/apk/23114.zip with zipPath
        // /sdcard/com/sydera/apk/ returns /sdcard/com/sydera/apk/23114.apk.
        String path = null;
        long zipLength = getZipTrueSize(zipName);
        if (OtherUtil.isEmpty(filePath) || OtherUtil.isEmpty(zipName) || OtherUtil.isEmpty(zipPath)) {
            return path;
        }

        ZipInputStream Zin = null;
        BufferedInputStream Bin = null;
        FileOutputStream Fout = null;
        BufferedOutputStream Bout = null;
        try {
            Zin = new ZipInputStream(new FileInputStream(zipName));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }
        //输入流读取器，对zip输入缓冲流进行读取
        Bin = new BufferedInputStream(Zin);
        ZipEntry entry;
        File file;
        try {
            while ((entry = Zin.getNextEntry()) != null) {
                try {
                    //判断该获取实体是否为目录，目录不处理
                    if (entry.isDirectory()) {
                    }
                    //判断文件后缀名是否是为apk，若是则文件
                    else {
                        String fileSuffix = entry.getName().substring(entry.getName().lastIndexOf(".") + 1);
                        if (fileSuffix.equalsIgnoreCase("apk")) {
                            // Removing the last four characters drops a four-character extension
                            // such as ".zip", ".vqs" or ".xpk", so 23114.vqs yields 23114.apk. Two
                            // APK entries in one archive both land on this same file, and the
                            // later one overwrites the earlier.
                            path = zipName.substring(zipName.lastIndexOf("/") + 1, zipName.length() - 4) + ".apk";
                            //保全文件的存放目录（文件夹）
                            file = new File(zipPath, path);
                            //文件的存放路径
                            path = zipPath + path;
                        } else {
                            // Entry names that already carry Android/obb/ would double that
                            // prefix, so it is cut from filePath. With filePath
                            // /sdcard/Android/obb/, the entry Android/obb/com.x/main.obb lands at
                            // /sdcard/Android/obb/com.x/main.obb. filePath stays shortened for
                            // later entries.
                            if (entry.getName().contains("Android/obb/")) {
                                filePath = filePath.replace("Android/obb/", "");
                            }
                            file = new File(filePath, entry.getName());
                            // Entries whose canonical target falls outside filePath, such as names
                            // containing ../, are skipped.
                            if (!isInsideDirectory(new File(filePath), file)) {
                                continue;
                            }
                        }
                        // An existing file is deleted before rewriting; otherwise any missing
                        // parent folders are created.
                        if (file.exists()) {
                            file.delete();
                        } else if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        //获取文件的输出流
                        Fout = new FileOutputStream(file);
                        //创建缓冲输出流
                        Bout = new BufferedOutputStream(Fout);
                        // Reading Bin stops at -1 at the end of the current entry, because
                        // ZipInputStream reports end of stream per entry until getNextEntry moves
                        // on.
                        int num;
                        //缓冲区
                        byte[] buf = new byte[1024];
                        //输入流读取器读取文件
                        while ((num = Bin.read(buf)) != -1) {
                            //缓冲区输出流写入文件，保存在本地
                            Bout.write(buf, 0, num);
                        }
                        if (Bout != null) {
                            Bout.close();
                        }
                    }
                } catch (Exception e) {
                    // A failed entry closes its partly written file. A failed APK entry is
                    // rethrown, so no path is returned for an incomplete APK; a failed data entry
                    // is skipped and extraction continues.
                    e.printStackTrace();
                    //关闭写到一半的文件
                    if (Fout != null) {
                        Fout.close();
                    }
                    //apk 没有写完整时不返回它的路径
                    if (entry.getName().substring(entry.getName().lastIndexOf(".") + 1).equalsIgnoreCase("apk")) {
                        throw e;
                    }
                }
            }
            return path;
        } finally {
            // Bin and Zin are closed even when an entry rethrows; a failure while closing is
            // rethrown and replaces any earlier exception.
            if (Bin != null) {
                try {
                    Bin.close();
                } catch (IOException e) {
                    throw e;
                }
            }
            if (Zin != null) {
                try {
                    Zin.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ../ segments and symbolic links are resolved first. The
     * trailing separator keeps /sdcard/ab from counting as inside /sdcard/a.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * 获取压缩文件（Zip）的实际大小
     */
    public static long getZipTrueSize(String filePath) {
        // Sums the uncompressed size of every entry; if the file cannot be opened as a zip, its
        // length on disk is returned instead.
        long size = 0;
        try (ZipFile f = new ZipFile(filePath)) {
            for (Enumeration<? extends ZipEntry> en = f.entries(); en.hasMoreElements(); ) {
                size += en.nextElement().getSize();
            }
        } catch (IOException e) {
            File file = new File(filePath);
            size = file.length();
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 判断服务是否开启
     */
    public static boolean isRunService(Context context, String className) {
        // Scans running services for one whose class name equals className exactly; since Android
        // 8.0, getRunningServices returns only the caller's own services.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo ser : list) {
            if (className.equals(ser.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String unZip2(String filePath, String zipPath, String zipName) throws Exception {
        return null;
    }
}
