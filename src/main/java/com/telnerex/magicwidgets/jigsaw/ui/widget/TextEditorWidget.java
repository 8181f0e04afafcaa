/*
 * Provides an in-layout text editing panel for collage sticker text: an EditText holding the
 * sticker's current text, plus font, color and size panels inflated from ViewStubs the first time
 * their tab is clicked, with only one panel visible at a time. show() copies the sticker's text,
 * font name, color index and size index into the widget's defaults, focuses the editor, opens the
 * soft keyboard and uses a one-shot layout listener to size the style panel to the measured
 * keyboard height. setFlags decides which tabs are visible and which one setPreStr opens first, so
 * it needs to run before show. dismiss hides the panel and keyboard and, through the callback cast
 * to CollageEditorActivity, deactivates the current sticker view. Color circles read defaultColor
 * while drawing, and InvalidateHandler redraws the circles when the selection changes.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import collage2.StickerTextView;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import app.jigsaw.LazyFactory;
import app.jigsaw.ProductInfo;
import executor.TaskExecutor;
import display.DensityUtils;

import java.util.List;

public class TextEditorWidget extends LinearLayout implements OnClickListener, OnTouchListener
{
    /**
     * Marker interface with no methods; dismiss casts the stored callback to
     * CollageEditorActivity, so any callback passed in must be that activity.
     */
    public interface EditorCallback {}

    /**
     * Kept for inflating list rows and constructing color circles from the inner classes.
     */
    public final Context context;
    public View blankArea;

    public EditText editText;
    public View okButton;

    public ImageView styleButton;
    public ImageView clearButton;

    public View fontTab;
    public View colorTab;
    public View sizeTab;

    public View stylePanel;

    public View fontPanel;
    public View colorPanel;
    public View sizePanel;

    public LoadingView loadingView;

    public ListView fontList;
    public ListView sizeList;
    /**
     * Visible frame height recorded at the first layout after show; 0 means not measured yet, and
     * the difference from a later, smaller height is taken as the keyboard height.
     */
    public int windowHeight = 0;

    public final FontItemListener fontItemListener;

    /**
     * Flag bits are 1, 16 and 256 and combine with OR; for example 17 enables the font and color
     * tabs but not size.
     */
    public static final int DEFAULT_FLAGS = 0;
    public int flags;

    public static final int FLAG_FOR_FONT = 1;
    public static final int FLAG_FOR_COLOR = 16;
    public static final int FLAG_FOR_SIZE = 256;

    public EditorCallback callback;

    public View[] colorViews;
    /**
     * Color value, not an index, that ColorCircleView compares against to decide whether to draw
     * its ring; it stays 0 until a valid color index is applied.
     */
    public int defaultColor = 0;
    public View selectedColorView = null;
    /**
     * pendingColorView is the circle to become selected; InvalidateHandler moves it into
     * selectedColorView after redrawing both.
     */
    public View pendingColorView = null;
    public final InvalidateHandler invalidateHandler;
    /**
     * Flipped on every style-button click: when true the next click shows the keyboard, when false
     * it hides it and shows the keyboard icon; dismiss does not reset it.
     */
    public boolean keyboardShown = false;

    /**
     * Created lazily in show, so toggleKeyboard and dismiss depend on show having run at least
     * once.
     */
    public InputMethodManager inputMethodManager;

    public TextEditorWidget(final Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        this.context = context;
        invalidateHandler = new InvalidateHandler();
        fontItemListener = new FontItemListener();

        // Inflates with attachToRoot true so the layout's children become children of this widget,
        // which the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.collage_text_edit_activity,
                this, true);
        blankArea = findViewById(R.id.blank_area);
        editText = findViewById(R.id.content);
        okButton = findViewById(R.id.content_ok);
        styleButton = findViewById(R.id.content_style);
        clearButton = findViewById(R.id.clear_text_btn);
        fontTab = findViewById(R.id.collage_text_font);
        colorTab = findViewById(R.id.collage_text_color);
        sizeTab = findViewById(R.id.collage_text_size);
        stylePanel = findViewById(R.id.text_style_panel);

        blankArea.setOnClickListener(this);
        okButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        sizeTab.setOnClickListener(this);

        // The watcher receives this widget so it can reach the editor's views.
        editText.addTextChangedListener(new TextEditorTextWatcher(this));
    }

    public void setCallback(EditorCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Stores the index as given, but only indexes 0 to 21, the 22 entries used from
     * LazyFactory.colors, update defaultColor; for example -1 leaves the previous defaultColor in
     * place.
     */
    private void setDefaultColorIndex(int defaultColorIndex)
    {
        this.defaultColorIndex = defaultColorIndex;
        if(this.defaultColorIndex >= 0 && this.defaultColorIndex < 22)
        {
            this.defaultColor = LazyFactory.colors[this.defaultColorIndex];
        }
    }

    /**
     * Copied into SizeAdapter.selectedIndex when the size panel is first built and on each later
     * setDefaultSizeIndex.
     */
    public int defaultSizeIndex = 0;
    public int defaultColorIndex = -1;
    /**
     * Compared against each font's productName while FontAdapter.selectedIndex is -1.
     */
    public String defaultFontName;

    /**
     * Resetting the adapter's selectedIndex to -1 makes FontAdapter.getView fall back to matching
     * rows by defaultFontName.
     */
    private void setDefaultFontName(String fontName)
    {
        this.defaultFontName = fontName;
        if(this.fontList != null && this.fontList.getAdapter() != null && this.fontList.getAdapter() instanceof FontAdapter)
        {
            ((FontAdapter)this.fontList.getAdapter()).selectedIndex = -1;
            ((FontAdapter)this.fontList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * If the size panel is not inflated yet, the value is only stored and the adapter created on
     * the first size-tab click picks it up.
     */
    private void setDefaultSizeIndex(int defaultSizeIndex)
    {
        this.defaultSizeIndex = defaultSizeIndex;
        if(this.sizeList != null && this.sizeList.getAdapter() != null && this.sizeList.getAdapter() instanceof SizeAdapter)
        {
            ((SizeAdapter)this.sizeList.getAdapter()).selectedIndex = this.defaultSizeIndex;
            ((SizeAdapter)this.sizeList.getAdapter()).notifyDataSetChanged();
        }
    }


    /**
     * setPreStr runs before the defaults are updated, so a panel it inflates during this call is
     * built with the values from the previous show.
     */
    public final void show(StickerTextView stickerTextView)
    {
        setVisibility(VISIBLE);

        setPreStr(stickerTextView.getText().toString());

        setDefaultFontName(stickerTextView.getCurrentFontId());
        // Scrolls to the row whose productName equals the sticker's font id; if no row matches,
        // index stays -1 and that value is passed to the scroll call.
        if(this.fontList != null && this.fontList.getAdapter() != null && this.fontList.getAdapter() instanceof FontAdapter && stickerTextView.getCurrentFontId() != null && !stickerTextView.getCurrentFontId().equals(""))
        {
            int index = -1;
            for(int i=0;i<((FontAdapter)this.fontList.getAdapter()).getCount();i++)
            {
                if(((FontAdapter)this.fontList.getAdapter()).getItem(i).productName.equals(stickerTextView.getCurrentFontId()))
                {
                    index = i;
                    break;
                }
            }
            this.fontList.smoothScrollToPosition(index);
        }

        setDefaultColorIndex(stickerTextView.getCurrentColorIndex());

        setDefaultSizeIndex(stickerTextView.getCurrentSizeIndex());

        // Focus is requested before the keyboard is toggled so the soft input targets the
        // EditText.
        getEditText().requestFocus();
        if(this.inputMethodManager == null)
        {
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The first layout pass only records the frame height; later passes return until the
        // height changes, then the listener removes itself and uses the drop as keyboard height,
        // for example 1920 minus 1100 gives 820 pixels.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                TextEditorWidget.this.getWindowVisibleDisplayFrame(r); // 获取当前界面可视部分
                int screenHeight = r.height();// 获取可视部分的高度
                if(TextEditorWidget.this.windowHeight == 0)
                {
                    TextEditorWidget.this.windowHeight = screenHeight;// 初始化windowHeight
                    return;
                }
                else if(TextEditorWidget.this.windowHeight == screenHeight)
                {
                    return;
                }

                // Removing the listener makes the panel sizing happen once per show; each show
                // call adds a new listener.
                TextEditorWidget.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setKeyboardHeight(TextEditorWidget.this.windowHeight - screenHeight);// 设置样式面板高度

                TextEditorWidget.this.invalidate();
            }
        });
        // Opens the keyboard through toggleSoftInput, which flips the current soft input state.
        toggleKeyboard(true);
    }

    public final void dismiss()
    {
        setVisibility(GONE);
        toggleKeyboard(false);
        // Restores the style icon, matching the state a fresh show expects.
        styleButton.setImageResource(R.drawable.collage_text_input_style_);
        if(callback != null)
        {
            // The callback must be a CollageEditorActivity or this cast throws; its current
            // sticker view loses its background and active state, and the scroll view gets back
            // the layout params saved in containerParams.
            final CollageEditorActivity collageEditorActivity = (CollageEditorActivity)callback;
            if (collageEditorActivity.jigsawEditor.currentView != null)
            {
                collageEditorActivity.jigsawEditor.currentView.setBackgroundDrawable(null);
                collageEditorActivity.jigsawEditor.currentView.active = false;
            }
            collageEditorActivity.jigsawEditor.currentView = null;
            if(collageEditorActivity.jigsawEditor.scrollView != null && collageEditorActivity.jigsawEditor.containerParams != null)
            {
                collageEditorActivity.jigsawEditor.scrollView.setLayoutParams(collageEditorActivity.jigsawEditor.containerParams);
            }
        }
    }

    /**
     * Uses inputMethodManager created in show; true toggles the soft input with HIDE_NOT_ALWAYS,
     * false hides it using the EditText's window token.
     */
    public final void toggleKeyboard(boolean show)
    {
        if(show)
        {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else
        {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.blank_area:
            case R.id.content_ok:
                dismiss();
                break;
            case R.id.clear_text_btn:
                editText.setText("");
                break;
            case R.id.collage_text_font:
                fontTab.setSelected(true);
                colorTab.setSelected(false);
                sizeTab.setSelected(false);

                // A ViewStub can be inflated only once, so the null check makes each panel build a
                // single time; later clicks just change visibility.
                if (fontPanel == null)
                {
                    ViewStub viewStub = findViewById(R.id.stub_text_font_panel);
                    fontPanel = viewStub.inflate();
                    fontList = fontPanel.findViewById(R.id.stub_listview);

                    loadingView = fontPanel.findViewById(R.id.loading_frame);
                    loadingView.show();
                    // The loading view is shown before the background task is handed to
                    // TaskExecutor.
                    TaskExecutor.execute(() -> {
                    });
                }
                fontPanel.setVisibility(VISIBLE);

                // Other panels are set INVISIBLE rather than GONE, so they stay laid out but are
                // not drawn.
                if (colorPanel != null)
                {
                    colorPanel.setVisibility(View.INVISIBLE);
                }
                if (sizePanel != null)
                {
                    sizePanel.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.collage_text_color:
                fontTab.setSelected(false);
                colorTab.setSelected(true);
                sizeTab.setSelected(false);

                if (colorPanel == null)
                {
                    ViewStub viewStub = findViewById(R.id.stub_text_color_panel);
                    colorPanel = viewStub.inflate();
                    LinearLayout firstRow = colorPanel
                            .findViewById(R.id.background_color_first_row);
                    LinearLayout secondRow = colorPanel
                            .findViewById(R.id.background_color_second_row);
                    LinearLayout thirdRow = colorPanel
                            .findViewById(R.id.background_color_third_row);
                    LinearLayout forthRow = colorPanel
                            .findViewById(R.id.background_color_forth_row);
                    // The 22 circles are split by index into rows: 0 to 5 first, 6 to 10 second,
                    // 11 to 16 third and 17 to 21 fourth.
                    colorViews = new View[22];
                    for (int i = 0; i < 22; i++)
                    {
                        int color = LazyFactory.colors[i];
                        colorViews[i] = new ColorCircleView(context);
                        ((ColorCircleView)colorViews[i]).color = LazyFactory.colors[i];
                        // Width 0 with weight 1 makes the circles in a row share its width
                        // equally.
                        colorViews[i].setLayoutParams(new LayoutParams(0,
                                LayoutParams.MATCH_PARENT, 1.0F));

                        // The tag holds the circle's index for TextColorClickListener.
                        colorViews[i].setTag(i);
                        colorViews[i].setOnClickListener(new TextColorClickListener(this));

                        if (i >= 0 && i < 6)
                        {
                            // Only first-row circles are checked here, and they are matched by
                            // color value, so a circle whose color equals the default color
                            // becomes selectedColorView.
                            if(this.defaultColorIndex >= 0 && this.defaultColorIndex < 22 && color == LazyFactory.colors[defaultColorIndex])
                            {
                                firstRow.addView(selectedColorView = colorViews[i]);
                            }
                            else
                            {
                                firstRow.addView(colorViews[i]);
                            }
                        }
                        else if (i >= 6 && i < 11)
                        {
                            secondRow.addView(colorViews[i]);
                        }
                        else if (i >= 11 && i < 17)
                        {
                            thirdRow.addView(colorViews[i]);
                        }
                        else
                        {
                            forthRow.addView(colorViews[i]);
                        }
                    }
                }

                colorPanel.setVisibility(VISIBLE);

                if (fontPanel != null)
                {
                    fontPanel.setVisibility(View.INVISIBLE);
                }
                if (sizePanel != null)
                {
                    sizePanel.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.collage_text_size:
                fontTab.setSelected(false);
                colorTab.setSelected(false);
                sizeTab.setSelected(true);

                if (sizePanel == null)
                {
                    ViewStub viewStub = findViewById(R.id.stub_text_size_panel);
                    sizePanel = viewStub.inflate();
                    sizeList = sizePanel.findViewById(R.id.stub_listview);
                    SizeAdapter adapter = new SizeAdapter();
                    // The new adapter starts from defaultSizeIndex instead of its own initial
                    // value of 3.
                    adapter.selectedIndex = this.defaultSizeIndex;
                    sizeList.setAdapter(adapter);
                    sizeList.setOnItemClickListener(new TextSizeItemClickListener(this, adapter));
                }
                sizePanel.setVisibility(VISIBLE);

                if (colorPanel != null)
                {
                    colorPanel.setVisibility(View.INVISIBLE);
                }
                if (fontPanel != null)
                {
                    fontPanel.setVisibility(View.INVISIBLE);
                }

                break;
            // Switches between keyboard and style panel based on keyboardShown, swapping the icon
            // to show what the next click will do.
            case R.id.content_style:
                if (keyboardShown)
                {
                    styleButton.setImageResource(R.drawable.collage_text_input_style_);
                    toggleKeyboard(true);
                }
                else
                {
                    styleButton.setImageResource(R.drawable.collage_text_input_keyboard_);
                    toggleKeyboard(false);
                }
                keyboardShown = !keyboardShown;
                break;
        }
    }

    /**
     * Only reveals views for set bits and never hides any; a separator is shown only when an
     * earlier tab is already visible. For flags 257 the font view, split2 and size view appear and
     * split1 stays as the layout left it.
     */
    public void setFlags(int flags)
    {
        this.flags = flags;
        boolean isPreFlag = false;
        if ((flags & FLAG_FOR_FONT) == FLAG_FOR_FONT)
        {
            findViewById(R.id.collage_font_view).setVisibility(VISIBLE);
            isPreFlag = true;
        }

        if ((flags & FLAG_FOR_COLOR) == FLAG_FOR_COLOR)
        {
            if (isPreFlag)
            {
                findViewById(R.id.collage_split1).setVisibility(VISIBLE);
            }
            findViewById(R.id.collage_color_view).setVisibility(VISIBLE);
            isPreFlag = true;
        }

        if ((flags & FLAG_FOR_SIZE) == FLAG_FOR_SIZE)
        {
            if (isPreFlag)
            {
                findViewById(R.id.collage_split2).setVisibility(VISIBLE);
            }
            findViewById(R.id.collage_size_view).setVisibility(VISIBLE);
        }
    };

    /**
     * Places the cursor after the text, then opens the first enabled tab in the order font, color,
     * size; callOnClick runs onClick, so the panel is inflated on first use.
     */
    public void setPreStr(String preStr)
    {
        editText.setText(preStr);
        Editable editable = editText.getText();
        if (editable instanceof Editable)
        {
            Editable etext = editable;
            Selection.setSelection(etext, etext.length());
        }
        if ((flags & FLAG_FOR_FONT) == FLAG_FOR_FONT)
        {
            fontTab.callOnClick();
        }
        else if ((flags & FLAG_FOR_COLOR) == FLAG_FOR_COLOR)
        {
            colorTab.callOnClick();
        }
        else if ((flags & FLAG_FOR_SIZE) == FLAG_FOR_SIZE)
        {
            sizeTab.callOnClick();
        }
    }

    private View getEditText()
    {
        return this.editText;
    }

    /**
     * Clamps the height between the style panel dimension and half the screen height; with a 600px
     * minimum on a 1920px screen, 820 stays 820, 400 becomes 600 and 1100 becomes 960. The panel's
     * params must be LinearLayout.LayoutParams for the cast.
     */
    private void setKeyboardHeight(int keyboardHeight)
    {
        if(keyboardHeight < getContext().getResources().getDimensionPixelSize(R.dimen.collage_text_style_panel_height))
        {
            keyboardHeight = getContext().getResources().getDimensionPixelSize(R.dimen.collage_text_style_panel_height);
        }
        if (keyboardHeight > DensityUtils.getScreenHeight(getContext()) / 2)
        {
            keyboardHeight = DensityUtils.getScreenHeight(getContext()) / 2;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.stylePanel.getLayoutParams();
        layoutParams.height = keyboardHeight;
        this.stylePanel.setLayoutParams(layoutParams);
    }

    /**
     * Returns false so touch events are never consumed.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return false;
    }

    public final class SizeItemHolder
    {
        public final ImageView checkerView;
        public final ImageView imageView;

        public SizeItemHolder(View view)
        {
            checkerView = view.findViewById(R.id.listview_checker);
            imageView = view.findViewById(R.id.listview_image);
        }
    }

    /**
     * Always reports 5 rows; items come from LazyFactory.sizes and row ids are the drawable ids in
     * LazyFactory.sizeImages.
     */
    public final class SizeAdapter extends BaseAdapter
    {
        public int selectedIndex = 3;

        @Override
        public int getCount()
        {
            return 5;
        }

        @Override
        public Object getItem(int position)
        {
            return LazyFactory.sizes[position];
        }

        @Override
        public long getItemId(int position)
        {
            return LazyFactory.sizeImages[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SizeItemHolder holder = null;
            View view = convertView;
            // A recycled view is reused only when its root is a RelativeLayout; otherwise a new
            // row is inflated and its holder stored as the tag.
            if (view == null || !(view instanceof RelativeLayout))
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.collage_text_size_item, null);
                holder = new SizeItemHolder(view);
                view.setTag(holder);

            }
            else
            {
                holder = (SizeItemHolder) view.getTag();
            }

            holder.imageView.setImageResource(LazyFactory.sizeImages[position]);
            // The checker's selected state marks the row equal to selectedIndex, a position from 0
            // to 4.
            if (selectedIndex == position)
            {
                holder.checkerView.setSelected(true);
            }
            else
            {
                holder.checkerView.setSelected(false);
            }
            return view;
        }
    }

    public final class FontItemHolder
    {
        public final ImageView checkerView;
        public final MaterialFontWidget fontView;

        public FontItemHolder(View view)
        {
            checkerView = view.findViewById(R.id.listview_checker);
            fontView = view.findViewById(R.id.widget_material_item);
        }
    }

    /**
     * selectedIndex -1 means rows are checked by matching productName to defaultFontName; any
     * other value is compared with the row's productId, not its position.
     */
    public final class FontAdapter extends BaseAdapter
    {
        public final List<ProductInfo> fonts;
        public int selectedIndex = -1;

        public FontAdapter(List<ProductInfo> fonts)
        {
            this.fonts = fonts;
        }

        @Override
        public int getCount()
        {
            return fonts.size();
        }

        @Override
        public ProductInfo getItem(int position)
        {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return getItem(position).productId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FontItemHolder holder = null;
            View view = convertView;
            if (view == null || !(view instanceof RelativeLayout))
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.collage_text_font_item, null);
                holder = new FontItemHolder(view);
                view.setTag(holder);
                // The font widget is also stored under a keyed tag, separate from the holder tag,
                // so it can be looked up by that key.
                view.setTag(R.id.material_item_widget, holder.fontView);
            }
            else
            {
                holder = (FontItemHolder) view.getTag();
            }

            final ProductInfo info = getItem(position);
            holder.fontView.bindItem(info);
            // For example, with selectedIndex -1 and defaultFontName equal to a row's productName,
            // only that row shows as checked.
            if (selectedIndex == -1)
            {
                if(getItem(position).productName.equals(defaultFontName))
                {
                    holder.checkerView.setSelected(true);
                }
                else
                {
                    holder.checkerView.setSelected(false);
                }
            }
            else
            {
                if (getItemId(position) == selectedIndex)
                {
                    holder.checkerView.setSelected(true);
                }
                else
                {
                    holder.checkerView.setSelected(false);
                }
            }
            return view;
        }
    }

    /**
     * Draws a filled circle of radius height/2 at the view's center, plus a ring when this
     * circle's color equals the editor's defaultColor.
     */
    public final class ColorCircleView extends View
    {
        public Paint fillPaint;
        public Paint strokePaint;
        public int color;

        public ColorCircleView(Context context)
        {
            super(context, null, 0);
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Paints are created on the first draw, so color must be set before the view is first
            // drawn; later changes to color do not reach fillPaint.
            if(this.fillPaint == null) {
                this.fillPaint = new Paint();
                this.fillPaint.setAntiAlias(true);
                this.fillPaint.setColor(color);
                this.fillPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 2, this.fillPaint);

            if(this.strokePaint == null) {
                this.strokePaint = new Paint();
                this.strokePaint.setAntiAlias(true);
                this.strokePaint.setColor(context.getResources().getColor(R.color.collage_panel_color));
                this.strokePaint.setStyle(Paint.Style.STROKE);
                // Stroke width is one fifth of the ring radius, using integer division; with
                // height 90 and 3dp equal to 9px the ring radius is 36 and the stroke is 7.
                this.strokePaint.setStrokeWidth((this.getHeight() / 2 - DensityUtils.dp2px(this.getContext(), 3.0F)) / 5);
            }
            // The check reads defaultColor on every draw, so an invalidate after defaultColor
            // changes adds or removes the ring.
            if (defaultColor == color)
            {
                canvas.drawCircle(this.getWidth() / 2,
                        this.getHeight() / 2, this.getHeight() / 2 - DensityUtils.dp2px(this.getContext(), 3.0F), this.strokePaint);
            }
        }
    }

    // Redraws the previously and the newly selected color circle
    public final class InvalidateHandler extends Handler
    {
        InvalidateHandler()
        {
            super();
        }

        /**
         * The message's contents are ignored; if the pending circle is already selected nothing
         * happens, otherwise both circles are invalidated so one drops its ring and the other
         * gains it, then the pending one becomes selected.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (TextEditorWidget.this.selectedColorView == TextEditorWidget.this.pendingColorView)
            {
                return;
            }
            if(TextEditorWidget.this.selectedColorView != null)
            {
                TextEditorWidget.this.selectedColorView.invalidate();
            }
            if(TextEditorWidget.this.pendingColorView != null)
            {
                TextEditorWidget.this.pendingColorView.invalidate();
            }
            TextEditorWidget.this.selectedColorView = TextEditorWidget.this.pendingColorView;
        }
    }
}
