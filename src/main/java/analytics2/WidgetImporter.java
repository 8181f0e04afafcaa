/*
 * Starts a widget import from a picked zip and turns the extracted files into a WidgetData.
 * createPickerIntent builds the picker intent. onImportResult accepts the result for request code
 * 0x102, shows the import dialog of the PresetsFragment behind listener, logs an analytics event
 * and hands the uri to a DispatchRunnable through TaskExecutor. parseImportConfig receives
 * extracted file paths grouped under the same category keys as importDirs. It reads and deletes
 * the config JSON, parses it, and rewrites resource paths in the result to point at extracted
 * files whose names contain the stems of the configured names. Errors go through reportImportError
 * or a thrown ImportFailedException.
 */
package analytics2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads2.ActionRunnable;
import app.main.Analytics;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.tools.ExceptionUtil;
import executor.TaskExecutor;
import app.model.WidgetData;
import app.preset.PresetsFragment;
import app.preset.PresetsPermissionCallback;
import storage.DownloadPathStore;
import app.melnetix.DispatchRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetImporter {
    /**
     * Maps each import category to a directory under DownloadPathStore; "bgImages" and "avatar"
     * share "/CropImage". The map is filled once, in the initialiser of an anonymous HashMap
     * subclass.
     */
    public static final HashMap<String, String> importDirs = new HashMap<String, String>() {{
        put("bgImages", DownloadPathStore.getPath("/CropImage"));
        put("gifs", DownloadPathStore.getPath("/Gifs"));
        put("font", DownloadPathStore.getPath("/Font"));
        put("photoFrame", DownloadPathStore.getPath("/PhotoFrame"));
        put("avatar", DownloadPathStore.getPath("/CropImage"));
        put("config", DownloadPathStore.getPath("/.temp/"));
    }};

    /**
     * When null, import results are ignored. Otherwise it must be a PresetsPermissionCallback,
     * because onImportResult casts it to one.
     */
    public static ImportListener listener;

    /**
     * useGetContent chooses ACTION_GET_CONTENT over ACTION_OPEN_DOCUMENT. Both variants are
     * limited to openable content of type application/zip, through setType and EXTRA_MIME_TYPES.
     */
    public static Intent createPickerIntent(boolean useGetContent) {
        String action = useGetContent ? Intent.ACTION_GET_CONTENT : Intent.ACTION_OPEN_DOCUMENT;
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/zip"});
        return intent;
    }


    public static void onImportResult(int requestCode, int resultCode, Intent data) {
        // 选择导入 zip 包的请求码
        if (requestCode == 0x102) {
            if (listener == null)
                return;
            // A cancelled pick or one with no uri ends here, before any dialog is shown.
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            final Uri uri = data.getData();

            if (listener != null) {
                PresetsPermissionCallback observer = (PresetsPermissionCallback) listener;
                if (uri != null) {
                    PresetsFragment fragment = observer.fragment;


                    // The dialog is initialised before its views are read; each view may still be
                    // null and is then skipped.
                    fragment.initImportDialog();

                    TextView importMessage = fragment.importMessage;
                    if (importMessage != null) {
                        importMessage.setText(R.string.mw_importing_widget_now);
                    }

                    ImageView importStatusImage = fragment.importStatusImage;
                    if (importStatusImage != null) {
                        importStatusImage.setImageResource(R.drawable.mw_import_loading);
                    }

                    View importConfirm = fragment.importConfirm;
                    if (importConfirm != null) {
                        importConfirm.setVisibility(View.INVISIBLE);
                    }

                    Dialog importDialog = fragment.importDialog;
                    // The dialog is shown only if it is not already showing, so a repeated import
                    // reuses the visible dialog.
                    if (importDialog != null && !importDialog.isShowing()) {
                        importDialog.show();
                    }

                    Analytics.logEvent("start_unzip_zip_package","start_unzip_zip_package");
                }

                // This method reads nothing from the uri itself; the picked uri is passed on to
                // DispatchRunnable.
                TaskExecutor.execute(new DispatchRunnable(uri, 5));
            }
        }
    }


    /**
     * Returns null after reporting through reportImportError when the config path is missing, the
     * file cannot be read, or the JSON does not parse. Any exception during the later remapping is
     * thrown as the static ERROR_PARSE_CONFIG_FILE instance. Categories that are absent leave the
     * parsed values as they are.
     */
    public static WidgetData parseImportConfig(HashMap<String, List<String>> widgetFiles) throws ExceptionUtil.ImportFailedException {
        try {
            List<String> configPaths = widgetFiles.get("config");
            if (configPaths == null || configPaths.size() == 0) {
                reportImportError(null, ExceptionUtil.ImportFailedException.ERROR_NOT_FOUND_CONFIG);
                return null;
            }
            // Only the first config path is used.
            String configFilePath = configPaths.get(0);
            String widgetJson;
            try {
                widgetJson = FileUtils.readTextFile(configFilePath);
                // The config file is deleted right after reading, before parsing, so a parse
                // failure leaves no config file behind.
                FileUtils.deleteRecursively(new File(configFilePath));
            } catch (Exception e) {
                reportImportError(null, ExceptionUtil.ImportFailedException.ERROR_NOT_FOUND_CONFIG);
                return null;
            }
            WidgetData widgetData = WidgetJsonCodec.parseWidgetConfig(widgetJson);
            if (widgetData == null) {
                reportImportError(null, ExceptionUtil.ImportFailedException.ERROR_PARSE_CONFIG_FILE);
                return null;
            }


            if (widgetFiles.containsKey("font")) {
                List<String> fonts = widgetFiles.get("font");
                if (fonts != null && fonts.size() > 0) {
                    // The first extracted font path is stored in packageName.
                    widgetData.packageName = fonts.get(0);
                }
            }

            if (widgetFiles.containsKey("bgImages")) {
                List<String> bgImagePaths = widgetFiles.get("bgImages");
                if (bgImagePaths != null && bgImagePaths.size() > 0) {
                    List<BgInfo> bgInfos = widgetData.bgInfos;
                    // Each image background takes the first extracted path that contains the stem
                    // of its configured path, so "/old/abc123.png" matches
                    // "/sd/CropImage/abc123.jpg". Backgrounds with no match keep their configured
                    // path.
                    for (BgInfo bgInfo : bgInfos) {
                        if (!bgInfo.isImgBg()) {
                            continue;
                        }
                        String configBgPath = bgInfo.getImgPath();
                        for (String bgImagePath : bgImagePaths) {
                            String imgId = FileUtils.getFileNameWithoutExtension(configBgPath);
                            if (bgImagePath.contains(imgId)) {
                                bgInfo.setImgPath(bgImagePath);
                                break;
                            }
                        }
                    }
                    widgetData.bgInfos = bgInfos;
                }
            }

            if (widgetFiles.containsKey("gifs")) {
                List<String> gifs = widgetFiles.get("gifs");
                List<String> bgPaths = widgetData.gifPaths;
                List<String> imgBgPaths = widgetData.bgPaths;
                Map<String, List<Integer>> imgPathAnimModeMap = widgetData.getBgPathMap();
                // Remapping happens only when gifPaths, bgPaths and bgPathMap are all non-empty
                // and some gif files were extracted; otherwise all three stay as parsed.
                if (bgPaths != null &&
                        !bgPaths.isEmpty() &&
                        imgBgPaths != null &&
                        !imgBgPaths.isEmpty() &&
                        imgPathAnimModeMap != null &&
                        !imgPathAnimModeMap.isEmpty()) {
                    if (gifs != null && gifs.size() > 0) {
                        List<String> newBgPaths = new ArrayList<>();
                        List<String> newImgBgPaths = new ArrayList<>();
                        Map<String, List<Integer>> newGifAnimModeMap = new ArrayMap<>();
                        // The three collections are rebuilt, and gif entries with no extracted
                        // match are dropped. For gifPaths [a.gif, b.gif], bgPaths [a.gif] and
                        // extracted ["/x/Gifs/a.gif"], both lists become ["/x/Gifs/a.gif"], and
                        // b.gif disappears. Each anim-mode list moves to the new path as its key.
                        for (String bgPath : bgPaths) {
                            if (bgPath == null)
                                continue;

                            String configBgId = FileUtils.getFileNameWithoutExtension(bgPath);
                            String newBgPath = null;
                            for (String gifPath : gifs) {
                                if (gifPath != null) {
                                    if (gifPath.contains(configBgId)) {
                                        newBgPath = gifPath;
                                        break;
                                    }
                                }
                            }

                            if (newBgPath != null) {
                                newBgPaths.add(newBgPath);
                                if (imgBgPaths.contains(bgPath)) {
                                    newImgBgPaths.add(newBgPath);
                                }

                                List<Integer> animMode = imgPathAnimModeMap.get(bgPath);
                                newGifAnimModeMap.put(newBgPath, animMode);
                            }
                        }

                        widgetData.gifPaths = newBgPaths;
                        widgetData.bgPaths = newImgBgPaths;
                        widgetData.bgPathMap = newGifAnimModeMap;
                    }
                }
            }


            if (widgetFiles.containsKey("photoFrame")) {
                List<String> photoFrames = widgetFiles.get("photoFrame");
                if (photoFrames != null && photoFrames.size() > 0) {
                    // The first extracted photo frame path is stored as photoFrameId.
                    widgetData.photoFrameId = photoFrames.get(0);
                }
            }


            if (widgetFiles.containsKey("avatar")) {
                List<String> avatars = widgetFiles.get("avatar");
                if (avatars != null && avatars.size() > 0) {
                    WidgetExtra widgetExtra = widgetData.extra;

                    if (widgetExtra != null) {
                        // Each avatar goes to image1 if it contains image1's stem, otherwise to
                        // image2 if it contains image2's stem. image1 is read again on each pass,
                        // so after a replacement later avatars are matched against the new file's
                        // stem.
                        for (String avatar : avatars) {
                            String image1 = widgetExtra.getImage1();
                            if (avatar.contains(FileUtils.getFileNameWithoutExtension(image1))) {
                                widgetExtra.setImage1(avatar);
                                continue;
                            }

                            String image2 = widgetExtra.getImage2();
                            if (avatar.contains(FileUtils.getFileNameWithoutExtension(image2))) {
                                widgetExtra.setImage2(avatar);
                            }
                        }
                    }
                }
            }


            return widgetData;
        } catch (Exception e) {
            // Exceptions of any kind in the steps above are reported as a config parse failure.
            throw ExceptionUtil.ImportFailedException.ERROR_PARSE_CONFIG_FILE;
        }
    }

    /**
     * Posts an ActionRunnable with the error through TaskExecutor.post; every caller in this class
     * passes a null widgetData.
     */
    public static void reportImportError(WidgetData widgetData, ExceptionUtil.ImportFailedException exception) {
        TaskExecutor.post(new ActionRunnable(28, widgetData, exception));
    }

    /**
     * Instances assigned to listener are cast to PresetsPermissionCallback in onImportResult.
     */
    public interface ImportListener {
    }

    public interface ImportObserver {
    }
}
