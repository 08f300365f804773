/*
 * Runs an image adjustment screen where two bottom buttons slide panels of seek bars up over the
 * picture, and every bar movement is converted to a number and passed to the BrightnessView
 * returned by createTapView. Each panel is built on its first show, added to optionsLayout and
 * reused afterwards. The showing flags change only in onAnimationEnd, so they describe where a
 * slide has finished rather than where it is heading. The animating flag is raised when a slide
 * starts and cleared when one ends; onClick and onKeyDown ignore input while it is set.
 * resetCurrentImage puts the bars of any showing panel back to their neutral positions before
 * resetting the view.
 */
package com.solvalix.cs.CSFactory.base;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalix.cs.CSFactory.FactoryBaseActivity;
import com.solvalix.cs.CSFactory.R;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.view.custom.ImagesTextButton;
import com.solvalix.view.custom.MyImagesTextButton;
import com.raldefen.android.common.support.DisplaySupport;

import java.util.ArrayList;
import java.util.List;

public class BrightnessActivity extends FactoryBaseActivity implements
        SeekBar.OnSeekBarChangeListener, Animation.AnimationListener {

    /**
     * Created on demand by createTapView; onProgressChanged sends every adjustment here,
     * resetCurrentImage resets it, and onDestroy releases it.
     */
    BrightnessView brightnessView = null;

    /**
     * Bottom button that opens or closes the panel with the contrast, saturation and brightness
     * bars.
     */
    MyImagesTextButton contrastButton = null;
    MyImagesTextButton colorSpaceButton = null;
    /**
     * Container found in initViews; both panels are added to it as children and it is brought to
     * the front on each show.
     */
    RelativeLayout optionsLayout = null;

    LinearLayout contrastLayout = null;
    /**
     * True only between the end of the show slide and the end of the hide slide, so it stays false
     * while the panel is still sliding in.
     */
    boolean contrastLayoutShowing = false;
    TranslateAnimation hideContrastLayoutAnimation = null;
    TranslateAnimation showContrastLayoutAnimation = null;

    SeekBar contrastSeekBar = null;
    TextView contrastTextView = null;
    SeekBar saturationSeekBar = null;
    TextView saturationTextView = null;
    SeekBar brightnessSeekBar = null;
    TextView brightnessTextView  = null;

    RelativeLayout colorSpaceLayout = null;
    /**
     * Same rule as contrastLayoutShowing, for the colour space panel.
     */
    boolean colorsLayoutShowing = false;
    TranslateAnimation hideColorsLayoutAnimation = null;
    TranslateAnimation showColorsLayoutAnimation = null;

    SeekBar greenToRedSeekBar = null;
    TextView indigoTextView = null;
    TextView redTextView = null;

    SeekBar magentaToGreenSeekBar = null;
    TextView magentaTextView = null;
    TextView greenTextView = null;

    SeekBar yellowToBlueSeekBar = null;
    TextView yellowTextView = null;
    TextView blueTextView = null;

    /**
     * Raised by every show or hide call and cleared in onAnimationEnd; while it is set, clicks and
     * key presses are ignored, so a panel cannot be toggled in the middle of a slide.
     */
    private boolean animating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built before the animations, but the buttons are only used after onCreate
        // returns, so both are ready before any click can reach onClick.
        initViews();
        initAnimation();
        hintButton.setEnabled(true);
        // An alpha of 255 makes the hint button background fully opaque.
        hintButton.getBackground().setAlpha(255);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Stored for getGradientDrawable; it is only read when the colour panel is first built
        // after a click, which comes after this assignment.
        mDensity = dm.density;
    }

    /**
     * Builds the four slide animations once and reuses them on every show and hide. The Y values
     * are fractions of the parent height: a show moves from 1.0 (one full parent height down, out
     * of view) to 0.0 (laid-out position), and a hide does the reverse. Each lasts 300 ms, runs
     * once, and reports to this activity so onAnimationEnd can update the flags.
     */
    private void initAnimation() {
        showContrastLayoutAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
        showContrastLayoutAnimation.setDuration(300);
        showContrastLayoutAnimation.setRepeatCount(0);
        showContrastLayoutAnimation.setAnimationListener(this);

        hideContrastLayoutAnimation= new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
        hideContrastLayoutAnimation.setDuration(300);
        hideContrastLayoutAnimation.setRepeatCount(0);
        hideContrastLayoutAnimation.setAnimationListener(this);

        showColorsLayoutAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
        showColorsLayoutAnimation.setDuration(300);
        showColorsLayoutAnimation.setRepeatCount(0);
        showColorsLayoutAnimation.setAnimationListener(this);

        hideColorsLayoutAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
        hideColorsLayoutAnimation.setDuration(300);
        hideColorsLayoutAnimation.setRepeatCount(0);
        hideColorsLayoutAnimation.setAnimationListener(this);
    }

    /**
     * Creates the two panel buttons with text sized 7 dip converted to pixels, groups them into a
     * bottom bar through makeBottomLinearLayoutWithButtons, and looks up the layout that will hold
     * the panels.
     */
    private void initViews() {
        contrastButton = new MyImagesTextButton(this);
        contrastButton.setOnClickListener(this);
        contrastButton.setCoverText(getResources().getString(R.string.FacBrigness_saturationBtnLabel));
        contrastButton.setFrontImage(getResources().getDrawable(R.drawable.fa_brightness_lddbd_bh_btn));
        contrastButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));

        colorSpaceButton = new MyImagesTextButton(this);
        colorSpaceButton.setOnClickListener(this);
        colorSpaceButton.setCoverText(getResources().getString(R.string.FacBrigness_colorSpaceBtnLabel));
        colorSpaceButton.setFrontImage(getResources().getDrawable(R.drawable.fa_brightness_lddbd_sc_btn));
        colorSpaceButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));

        // The list order sets the button order in the bottom bar: contrast first, colour space
        // second.
        List<ImagesTextButton> buttonList = new ArrayList<ImagesTextButton>();
        buttonList.add(contrastButton);
        buttonList.add(colorSpaceButton);
        getBottomButtonLayout().addView(makeBottomLinearLayoutWithButtons(buttonList));

        // The lookup is guarded, so optionsLayout is only filled when no layout has been assigned
        // yet.
        if (optionsLayout == null) {
            optionsLayout = (RelativeLayout)this.findViewById(R.id.subviewLayout2);
        }
    }

    /**
     * On the first call it builds a vertical panel of three label and bar pairs and adds it to
     * optionsLayout. Every call then makes the panel visible and starts the upward slide.
     * contrastLayoutShowing becomes true only when that slide ends.
     */
    void showContrastOptionView() {
        if (contrastLayout == null) {
            contrastLayout = new LinearLayout(this);
            contrastLayout.setOrientation(LinearLayout.VERTICAL);
            // 0x88000000 is black with alpha 0x88, so the picture stays partly visible behind the
            // bars.
            contrastLayout.setBackgroundColor(0x88000000);

            contrastSeekBar = new SeekBar(this);
            saturationSeekBar = new SeekBar(this);
            brightnessSeekBar = new SeekBar(this);

            contrastTextView = new TextView(this);
            saturationTextView = new TextView(this);
            brightnessTextView = new TextView(this);

            contrastSeekBar.setOnSeekBarChangeListener(this);
            saturationSeekBar.setOnSeekBarChangeListener(this);
            brightnessSeekBar.setOnSeekBarChangeListener(this);

            // Contrast uses 0..360 with 180 as neutral, so the shown value runs from -180 to 180.
            // For example, progress 240 is shown as 60.
            contrastSeekBar.setMax(360);
            contrastSeekBar.setProgress(180);
            contrastSeekBar.setPadding(10, 0, 10, 3);
            contrastTextView.setTextSize(17);
            contrastTextView.setText(getString(R.string.factory_contrast) + (contrastSeekBar.getProgress() - 180));
            contrastTextView.setPadding(10, 3, 10, 0);
            // Saturation uses 0..200 with neutral at 100, and the label shows progress/100: 100
            // gives 1.0 and 150 gives 1.5.
            saturationSeekBar.setMax(200);
            saturationSeekBar.setProgress(100);
            saturationSeekBar.setPadding(10, 0, 10, 3);
            saturationTextView.setTextSize(17);
            saturationTextView.setText(getString(R.string.factory_saturation) + (saturationSeekBar.getProgress()/100.0f));
            saturationTextView.setPadding(10, 3, 10, 0);
            // Brightness uses 0..200 centred on 100 and shows (progress-100)/100, so the range is
            // -1.0..1.0. For example, progress 50 gives -0.5.
            brightnessSeekBar.setMax(200);
            brightnessSeekBar.setProgress(100);
            brightnessSeekBar.setPadding(10, 0, 10, 3);
            brightnessTextView.setTextSize(17);
            brightnessTextView.setText(getString(R.string.factory_sat_brightness) + ((brightnessSeekBar.getProgress()-100.0f)/100.0f));
            brightnessTextView.setPadding(10, 3, 10, 0);

            // Every row shares one params object: full width, wrapped height and weight 1, so each
            // label and bar takes an equal share of the panel's vertical space.
            LinearLayout.LayoutParams paramItems = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramItems.weight  = 1.0f;
            contrastLayout.addView(contrastTextView,paramItems);
            contrastLayout.addView(contrastSeekBar, paramItems);
            contrastLayout.addView(saturationTextView,paramItems);
            contrastLayout.addView(saturationSeekBar, paramItems);
            contrastLayout.addView(brightnessTextView,paramItems);
            contrastLayout.addView(brightnessSeekBar, paramItems);

            RelativeLayout.LayoutParams paramContrast = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramContrast.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            optionsLayout.addView(contrastLayout, paramContrast);
        }

        // A panel left INVISIBLE by an earlier hide is shown again before the slide starts.
        contrastLayout.setVisibility(View.VISIBLE);
        contrastLayout.startAnimation(showContrastLayoutAnimation);
        animating = true;
        // Puts the options container above its sibling views so the panel draws over the picture.
        optionsLayout.bringToFront();
    }

    /**
     * Starts the downward slide. The panel stays visible until onAnimationEnd hides it and clears
     * contrastLayoutShowing. If the panel has never been built, nothing happens and animating is
     * left unchanged.
     */
    void hideContrastOptionView() {
        if (contrastLayout != null) {
            contrastLayout.startAnimation(hideContrastLayoutAnimation);
            animating = true;
        }
    }

    /**
     * Builds the colour balance panel the same lazy way as the contrast panel. It has three rows,
     * each with a colour name label at either end and a gradient-coloured bar beneath. All three
     * bars run 0..200 with neutral at 100.
     */
    void showColorSpaceOptionView() {
        if (colorSpaceLayout == null) {
            colorSpaceLayout = new RelativeLayout(this);
            colorSpaceLayout.setBackgroundColor(0x88000000);

            greenToRedSeekBar = new SeekBar(this);
            // The RelativeLayout rules below refer to views by id, so each bar and label gets its
            // own distinct id.
            greenToRedSeekBar.setId(0x10001);
            greenToRedSeekBar.setOnSeekBarChangeListener(this);
            greenToRedSeekBar.setMax(200);
            greenToRedSeekBar.setProgress(100);
            greenToRedSeekBar.setPadding(10, 0, 10, 3);
            // The track is replaced with a gradient between the two colours named on that row.
            greenToRedSeekBar.setProgressDrawable(getGradientDrawable(Color.CYAN, Color.RED));
            magentaToGreenSeekBar = new SeekBar(this);
            magentaToGreenSeekBar.setId(0x10002);
            magentaToGreenSeekBar.setOnSeekBarChangeListener(this);
            magentaToGreenSeekBar.setMax(200);
            magentaToGreenSeekBar.setProgress(100);
            magentaToGreenSeekBar.setPadding(10, 0, 10, 3);
            magentaToGreenSeekBar.setProgressDrawable(getGradientDrawable(Color.MAGENTA, Color.GREEN));
            yellowToBlueSeekBar = new SeekBar(this);
            yellowToBlueSeekBar.setId(0x10003);
            yellowToBlueSeekBar.setOnSeekBarChangeListener(this);
            yellowToBlueSeekBar.setMax(200);
            yellowToBlueSeekBar.setProgress(100);
            yellowToBlueSeekBar.setPadding(10, 0, 10, 3);
            yellowToBlueSeekBar.setProgressDrawable(getGradientDrawable(Color.YELLOW, Color.BLUE));

            indigoTextView = new TextView(this);
            indigoTextView.setId(0x10004);
            indigoTextView.setTextSize(17);
            indigoTextView.setText(getString(R.string.factory_cyan));
            indigoTextView.setTextColor(Color.CYAN);
            indigoTextView.setPadding(10, 3, 10, 0);
            redTextView = new TextView(this);
            redTextView.setId(0x10005);
            redTextView.setTextSize(17);
            redTextView.setText(getString(R.string.factory_red));
            redTextView.setTextColor(Color.RED);
            redTextView.setPadding(10, 3, 10, 0);
            magentaTextView = new TextView(this);
            magentaTextView.setId(0x10006);
            magentaTextView.setTextSize(17);
            magentaTextView.setText(getString(R.string.factory_magenta));
            magentaTextView.setTextColor(Color.MAGENTA);
            magentaTextView.setPadding(10, 3, 10, 0);
            greenTextView = new TextView(this);
            greenTextView.setId(0x10007);
            greenTextView.setTextSize(17);
            greenTextView.setText(getString(R.string.factory_green));
            greenTextView.setTextColor(Color.GREEN);
            greenTextView.setPadding(10, 3, 10, 0);
            yellowTextView = new TextView(this);
            yellowTextView.setId(0x10008);
            yellowTextView.setTextSize(17);
            yellowTextView.setText(getString(R.string.factory_yellow));
            yellowTextView.setTextColor(Color.YELLOW);
            yellowTextView.setPadding(10, 3, 10, 0);
            blueTextView = new TextView(this);
            blueTextView.setId(0x10009);
            blueTextView.setTextSize(17);
            blueTextView.setText(getString(R.string.factory_blue));
            blueTextView.setTextColor(Color.BLUE);
            blueTextView.setPadding(10, 3, 10, 0);

            // Each row puts the left label against the parent's left edge and the right label
            // against the right edge with their tops aligned. The full-width bar goes below the
            // left label, and the next row's left label goes below that bar.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            colorSpaceLayout.addView(indigoTextView, params1);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params2.addRule(RelativeLayout.ALIGN_TOP, indigoTextView.getId());
            colorSpaceLayout.addView(redTextView, params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.BELOW, indigoTextView.getId());
            colorSpaceLayout.addView(greenToRedSeekBar, params3);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params4.addRule(RelativeLayout.BELOW, greenToRedSeekBar.getId());
            colorSpaceLayout.addView(magentaTextView, params4);

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params5.addRule(RelativeLayout.ALIGN_TOP, magentaTextView.getId());
            colorSpaceLayout.addView(greenTextView, params5);

            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params6.addRule(RelativeLayout.BELOW, magentaTextView.getId());
            colorSpaceLayout.addView(magentaToGreenSeekBar, params6);

            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params7.addRule(RelativeLayout.BELOW, magentaToGreenSeekBar.getId());
            colorSpaceLayout.addView(yellowTextView, params7);

            RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params8.addRule(RelativeLayout.ALIGN_TOP, yellowTextView.getId());
            colorSpaceLayout.addView(blueTextView, params8);

            RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params9.addRule(RelativeLayout.BELOW, yellowTextView.getId());
            colorSpaceLayout.addView(yellowToBlueSeekBar, params9);

            RelativeLayout.LayoutParams paramColorSpace = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramColorSpace.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            optionsLayout.addView(colorSpaceLayout, paramColorSpace);
        }

        // Every call starts the slide, even when the panel already exists.
        colorSpaceLayout.setVisibility(View.VISIBLE);
        colorSpaceLayout.startAnimation(showColorsLayoutAnimation);
        animating = true;
        optionsLayout.bringToFront();
    }

    /**
     * Screen density from onCreate; it scales the gradient width.
     */
    private float mDensity;
    /**
     * Returns a rounded drawable painted with a horizontal linear gradient from colour from to
     * colour to. The eight radii are x,y pairs for the four corners, all 8 px. The gradient spans
     * 320 dip in pixels plus 0.5, e.g. 640.5 px at density 2.0, and REPEAT tiles it again on
     * tracks wider than that.
     */
    private ShapeDrawable getGradientDrawable(int from, int to) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
                        null, null));
        Shader shader = new LinearGradient(0, 0, (float) (320 * mDensity + 0.5), 0
                , from, to, Shader.TileMode.REPEAT);
        shapeDrawable.getPaint().setShader(shader);
        return shapeDrawable;
    }


    /**
     * Counterpart of hideContrastOptionView. colorsLayoutShowing and the button's selection are
     * cleared in onAnimationEnd, not here.
     */
    void hideColorSpaceOptionView() {
        if (colorSpaceLayout != null) {
            animating = true;
            colorSpaceLayout.startAnimation(hideColorsLayoutAnimation);
        }
    }

    /**
     * Hides whichever panels have finished showing. It does not check animating, so a slide
     * already in progress is replaced by the hide slide.
     */
    public void hideSubLayout() {
        if (colorsLayoutShowing) {
            hideColorSpaceOptionView();
        }
        if (contrastLayoutShowing) {
            hideContrastOptionView();
        }
    }

    /**
     * Creates the adjustment view on the first request and returns that same instance on later
     * requests.
     */
    @Override
    public TapDetectingView createTapView() {
        if (brightnessView == null) {
            brightnessView = new BrightnessView(this);
        }
        return brightnessView;
    }

    /**
     * Each panel button toggles its own panel and closes the other one if it is showing. Both
     * hides can run together, and the first of them to end clears animating. Any other view falls
     * through to the base class handler.
     */
    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        if (v == contrastButton) {
            if(contrastLayoutShowing) {
                hideContrastOptionView();
                // Deselected at once here; onAnimationEnd clears it again when the hide finishes.
                contrastButton.setSelected(false);
            } else {
                showContrastOptionView();
                setSelectedButton(contrastButton);
            }
            if (colorsLayoutShowing) {
                hideColorSpaceOptionView();
            }
        } else if (v == colorSpaceButton) {
            if(colorsLayoutShowing) {
                hideColorSpaceOptionView();
                colorSpaceButton.setSelected(false);
            } else {
                showColorSpaceOptionView();
                setSelectedButton(colorSpaceButton);
            }
            if (contrastLayoutShowing) {
                hideContrastOptionView();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Changes from the user and from code are handled the same way. When a bar leaves its neutral
     * value, enableSaveButton is called; returning to neutral never disables it again. Contrast
     * becomes progress-180, saturation becomes progress/100, and brightness and the three colour
     * balances become (progress-100)/100, so they range -1.0..1.0. The result is shown on the
     * contrast panel labels and passed to the matching BrightnessView setter.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        float value = progress;
        if (seekBar == contrastSeekBar) {
            if (value != 180) {
                enableSaveButton();
            }
            value -= 180;
            // Cast to int so the label shows whole degrees, such as 60 and not 60.0.
            contrastTextView.setText(getString(R.string.factory_contrast) + (int)(value));
            brightnessView.setContrast(value);
        } else if (seekBar == saturationSeekBar) {
            if (value != 100) {
                enableSaveButton();
            }
            value = value/100.0f;
            saturationTextView.setText(getString(R.string.factory_saturation) + value);
            brightnessView.setSaturation(value);
        } else if (seekBar == brightnessSeekBar) {
            if (value != 100) {
                enableSaveButton();
            }
            value = (value-100.0f)/100.0f;
            brightnessTextView.setText(getString(R.string.factory_sat_brightness) + value);
            brightnessView.setBrightness(value);
        }else if (seekBar == greenToRedSeekBar) {
            if (value != 100) {
                enableSaveButton();
            }
            // The colour rows have no numeric label; their labels only name the colours at each
            // end.
            value = (value-100.0f)/100.0f;
            brightnessView.setGreenToRed(value);
        } else if (seekBar == magentaToGreenSeekBar) {
            if (value != 100) {
                enableSaveButton();
            }
            value = (value-100.0f)/100.0f;
            brightnessView.setMagentaToGreen(value);
        } else if (seekBar == yellowToBlueSeekBar) {
            if (value != 100) {
                enableSaveButton();
            }
            value = (value-100.0f)/100.0f;
            brightnessView.setYellowToBlue(value);
        }
    }

    /**
     * While a contrast panel bar is being dragged, its label turns yellow. The colour panel
     * branches do nothing, so those labels keep their own colours.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == contrastSeekBar) {
            contrastTextView.setTextColor(Color.YELLOW);
        } else if (seekBar == saturationSeekBar) {
            saturationTextView.setTextColor(Color.YELLOW);
        }  else if (seekBar == brightnessSeekBar) {
            brightnessTextView.setTextColor(Color.YELLOW);
        }  else if (seekBar == greenToRedSeekBar) {
        } else if (seekBar == magentaToGreenSeekBar) {
        } else if (seekBar == yellowToBlueSeekBar) {
        }
    }

    /**
     * Restores the contrast panel label to opaque white when the drag ends.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == contrastSeekBar) {
            contrastTextView.setTextColor(0xFFFFFFFF);
        } else if (seekBar == saturationSeekBar) {
            saturationTextView.setTextColor(0xFFFFFFFF);
        } else if (seekBar == brightnessSeekBar) {
            brightnessTextView.setTextColor(0xFFFFFFFF);
        } else if (seekBar == greenToRedSeekBar) {
        } else if (seekBar == magentaToGreenSeekBar) {
        } else if (seekBar == yellowToBlueSeekBar) {
        }
    }

    public void onAnimationStart(Animation animation) {

    }

    /**
     * The only place the showing flags and animating are cleared. After a hide, the panel is made
     * invisible because a view animation leaves no transform once it ends, which would otherwise
     * put the panel back at its laid-out position.
     */
    public void onAnimationEnd(Animation animation) {
        if (animation == showColorsLayoutAnimation) {
            //finish showing ColorsLayout
            colorsLayoutShowing = true;
        } else if (animation == hideColorsLayoutAnimation) {
            colorSpaceLayout.setVisibility(View.INVISIBLE);
            colorsLayoutShowing = false;
            colorSpaceButton.setSelected(false);
        } else if (animation == showContrastLayoutAnimation) {
            contrastLayoutShowing = true;
        } else if (animation == hideContrastLayoutAnimation) {
            contrastLayout.setVisibility(View.INVISIBLE);
            contrastLayoutShowing = false;
            contrastButton.setSelected(false);
        }
        animating = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * While a slide runs, every key is refused. Back closes the contrast panel first, then the
     * colour panel, and finishes the activity only when neither is showing. Other keys go to the
     * base class, but this method returns false whatever that call decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (animating) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contrastLayoutShowing) {
                hideContrastOptionView();
            } else if (colorsLayoutShowing) {
                hideColorSpaceOptionView();
            } else {
                finish();
            }
            return true;
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * Releases the adjustment view's objects and drops the references to views and animations,
     * then asks the runtime for a collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (brightnessView != null) {
            brightnessView.releaseObjects();
            brightnessView = null;
        }

        contrastButton = null;
        colorSpaceButton = null;
        optionsLayout = null;

        contrastLayout = null;
        contrastSeekBar = null;
        contrastTextView = null;
        saturationSeekBar = null;
        saturationTextView = null;
        brightnessSeekBar = null;
        brightnessTextView = null;
        colorSpaceLayout = null;
        greenToRedSeekBar = null;
        indigoTextView = null;
        redTextView = null;
        magentaToGreenSeekBar = null;
        magentaTextView = null;
        greenTextView = null;
        yellowToBlueSeekBar = null;
        yellowTextView = null;
        blueTextView = null;

        showColorsLayoutAnimation = null;
        hideColorsLayoutAnimation = null;
        showContrastLayoutAnimation = null;
        hideContrastLayoutAnimation = null;

        System.gc();
    }

    /**
     * Only the bars of a panel that has finished showing are set back to neutral; a hidden panel
     * keeps its positions. Each setProgress that actually moves a bar calls onProgressChanged,
     * which pushes the neutral value to brightnessView without enabling save.
     * brightnessView.reset() then runs whichever panels were showing.
     */
    @Override
    public void resetCurrentImage() {
        if (contrastLayoutShowing) {
            hideContrastOptionView();
            if (contrastSeekBar != null) {
                contrastSeekBar.setProgress(180);
            }
            if (saturationSeekBar != null) {
                saturationSeekBar.setProgress(100);
            }
            if (brightnessSeekBar != null) {
                brightnessSeekBar.setProgress(100);
            }
        }
        if (colorsLayoutShowing) {
            hideColorSpaceOptionView();
            if (greenToRedSeekBar != null) {
                greenToRedSeekBar.setProgress(100);
            }
            if (magentaToGreenSeekBar != null) {
                magentaToGreenSeekBar.setProgress(100);
            }
            if (yellowToBlueSeekBar != null) {
                yellowToBlueSeekBar.setProgress(100);
            }
        }
        brightnessView.reset();
    }

    /**
     * String resource used as this screen's hint message.
     */
    @Override
    public int getCurrentHintMsgId() {
        return R.string.FacBrightnessViewController;
    }

    /**
     * Title text read from resources for this screen.
     */
    @Override
    public String getFactoryTitle() {
        return getResources().getString(R.string.BrightnessControllerTitle);
    }
}
