/*
 * Handles the template use button. Premium users go straight to loadPhotoFrame; other users take
 * one of three paths. If the template reports itself available, the dialog closes and the pay page
 * opens with a tagged category string. Otherwise, if the preview incentive ad slot can load and is
 * not paused, a rewarded ad is shown; if neither holds, the frame loads directly. The pay and ad
 * paths pass VipPageListener or AdCallbackListener the same arguments that loadPhotoFrame takes.
 */
package widget.image;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ads3.IncentiveAdPresenter;
import app.font.FontInfo;
import app.font.FontManager;
import app.jigsaw.LazyFactory;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetStyle;
import app.pay.PayHelper;
import app.ui.click.BaseDialog;

import ads.module.AdModuleRegistry;

import analytics2.FileUtils;

import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.main.home.ui.AdCallbackListener;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.PhotoFrameLoadCallback;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.TemplateActionListener;
import com.telnerex.magicwidgets.main.home.ui.VipPageListener;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.concurrent.atomic.AtomicBoolean;

import widget3.WidgetHelper;

/** 使用按钮点击监听器 */
public final class TemplateClickListener implements View.OnClickListener {
    public final WidgetState template;
    public final Context context;
    public final BaseDialog dialog;
    public final BaseWidget info;
    public final int position;
    public final TemplateActionListener callback;
    public final LoadingView loadingView;
    public final AtomicBoolean loading;
    public final PhotoFrameRepository.PhotoFrameCallback photoFrameCallback;

    /**
     * 模板使用按钮的点击监听器。
     *
     * <p>非会员时，根据模板状态跳转订阅页或展示激励广告；其余情况直接加载模板。
     *
     * @param template 模板数据
     * @param context  上下文
     * @param dialog   当前对话框
     * @param position 模板选择的位置
     */
    public TemplateClickListener(WidgetState template, Context context, BaseDialog dialog,
                                 BaseWidget info,
                                 int position, TemplateActionListener callback, LoadingView loadingView, AtomicBoolean loading, PhotoFrameLoadCallback photoFrameCallback) {
        this.template = template;
        this.context = context;
        this.dialog = dialog;
        this.info = info;
        this.position = position;
        this.callback = callback;
        this.loadingView = loadingView;
        this.loading = loading;
        this.photoFrameCallback = photoFrameCallback;
    }

    @Override public void onClick(View v) {
        // When isPremium2 returns true the template is loaded whatever isAvailable says;
        // isAvailable then only picks between the 3 and 4 arguments.
        if (!PayHelper.isPremium2()) {
            if (template.isAvailable(context)) {
                // 跳转订阅页，并附带模板信息
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // source is a fixed tag for this button, while category, built below, describes
                // the template being unlocked.
                bundle.putString("source", "et_dg");

                // click_msg collects segments that each end in a tilde. The type segment is always
                // present; the style, font and photo segments appear only when they apply. For
                // widget type X with style Y, no VIP font and no photo, the string is
                // typ-X~sty-Y~.
                StringBuilder click_msg = new StringBuilder();

                String typestr = "typ-" + template.widgetType.name() + "~";
                click_msg.append(typestr);
                WidgetStyle widgetTemplate = template.style;
                // The style segment is added only when a style exists and its hasStyle flag is
                // set.
                if (widgetTemplate != null && widgetTemplate.hasStyle) {
                    String styletring = "sty-" + template.style.name() + "~";
                    click_msg.append(styletring);
                }

                // The font segment needs three things: a non-empty font path, a widget type that
                // WidgetHelper supports, and a font found by that path that is marked VIP. The
                // font name loses its extension, so a font named Foo.ttf gives ft-Foo~.
                if (!TextUtils.isEmpty(template.fontPath) && WidgetHelper.isSupportedWidgetType(template.widgetType)) {
                    FontInfo fontInfo = FontManager.findFontByPath(context, template.fontPath);
                    if (fontInfo != null && fontInfo.vipFont) {
                        String name = FileUtils.getFileNameWithoutExtension(fontInfo.name);
                        String fontstring = "ft-" + name + "~";
                        click_msg.append(fontstring);
                    }
                }

                // The photo segment holds the full photo path and is added only when the
                // repository reports that path as available.
                if (!TextUtils.isEmpty(template.getPhotoPath()) && PhotoFrameRepository.getInstance().isPhotoAvailable(template.getPhotoPath())) {
                    String photoframestring = "fp-" + template.getPhotoPath() + "~";
                    click_msg.append(photoframestring);
                }

                bundle.putString("category", click_msg.toString());
                PayHelper.startPayWithCallback(context, bundle, new VipPageListener(context, template, info, position, callback, loadingView, loading, photoFrameCallback));
            } else if (LazyFactory.canLoad(context, AdSlot.PREVIEW_INCENTIVE)
                    && !AdModuleRegistry.isPaused(context, AdSlot.PREVIEW_INCENTIVE)) {
                // The presenter is kept in the static previewHost so DismissCleanupListener can
                // close and clear it when the preview dialog is dismissed.
                TemplateWidgetHelper.previewHost = new IncentiveAdPresenter(context, "preview_dialog_use_btn", AdSlot.PREVIEW_INCENTIVE);
                // The ad is attached to the clicked view's root view, and the cast assumes that
                // root is a ViewGroup.
                ViewGroup rootView = (ViewGroup) v.getRootView();
                TemplateWidgetHelper.previewHost.loadAndShowAd(context, rootView, new AdCallbackListener(context, template, info, position, callback, loadingView, loading, photoFrameCallback));
            } else {
                // This branch runs only after isAvailable returned false above, so it passes 4
                // unless that result changes between the two calls.
                TemplateWidgetHelper.loadPhotoFrame(template, info, position, template.isAvailable(context) ? 3 : 4, callback, loadingView, loading, photoFrameCallback);
            }
        } else {
            TemplateWidgetHelper.loadPhotoFrame(template, info, position, template.isAvailable(context) ? 3 : 4, callback, loadingView, loading, photoFrameCallback);
        }
    }
}
