/*
 * Collects dialog settings through chained setters and turns them into a CustomDialog in create.
 * create picks a layout, then fills the title, an optional single-choice or DIY list, the buttons,
 * the message and icon, and finally sets the content view. The setters only store values in
 * fields, and no view is touched until create runs, so setters may be called in any order except
 * where one overwrites a field another set. The list and button click wrappers are each
 * constructed with this builder and the dialog. Any exception inside create is printed and create
 * returns null.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.adapter.DiyAdapter;
import com.telmerex.flocker.settings.adapter.ExpandableChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CustomDialogBuilder {
    private Context context;

    /**
     * Null means no list; when set, create switches to one of the list layouts and drops null
     * entries before building an adapter.
     */
    private ChoiceItem[] items;

    private Drawable icon;

    /**
     * When true, create uses the animation layout whatever else is set, and starts a spin on its
     * spinningThinker view.
     */
    private boolean animated = false;

    private String title, message, positiveText, negativeText, neutralText, extraText;
    /**
     * A position in the list after null items are removed, used to check and scroll to an entry;
     * the default 0 selects the first item.
     */
    private int checkedIndex = 0;
    /**
     * Set only by setItems; it switches create to the DIY list and skips all button setup and the
     * cancel listener.
     */
    private boolean isDiy = false;

    private DiyAdapter<ChoiceItem> diyAdapter;
    private ChoiceAdapter<ChoiceItem> choiceAdapter;

    /**
     * Not private; create hands this builder, together with the dialog, to each click wrapper.
     */
    OnClickListener positiveListener, negativeListener, neutralListener, extraListener,
            choiceListener, diyItemListener;

    private OnCancelListener cancelListener;

    // Expandable list view items:
    private CharSequence[] expandableGroups;
    private CharSequence[][] expandableChildren;
    private int[] childIndicators;
    private CharSequence[][] childSecondary;
    private ExpandableListView.OnChildClickListener childClickListener;

    public CustomDialogBuilder(Context context) {
        this.context = context;
        items = null;
    }

    public final CustomDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final CustomDialogBuilder setExtraButton(String text,
            OnClickListener listener) {
        extraText = text;
        extraListener = listener;
        return this;
    }

    public final CustomDialogBuilder setNeutralListener(OnClickListener listener) {
        // Clearing the text makes create hide the neutral button, and a listener is attached only
        // to a shown button, so this listener takes effect only if neutralText is non-null when
        // create runs.
        neutralText = null;
        neutralListener = listener;
        return this;
    }

    public final CustomDialogBuilder setNeutralButton(OnClickListener listener) {
        // Same effect as setNeutralListener; no button text is taken.
        return setNeutralListener(listener);
    }

    /**
     * One button only: the positive one with this text, the others hidden.
     */
    public final CustomDialogBuilder setSingleButton(String text, OnClickListener listener) {
        negativeText = null;
        neutralText = null;
        extraText = null;
        return setPositiveButton(text, listener);
    }

    /**
     * No buttons: create hides each button whose text is null.
     */
    public final CustomDialogBuilder hideButtons() {
        positiveText = negativeText = neutralText = extraText = null;
        return this;
    }

    public final CustomDialogBuilder setNegativeButton(String text,
            OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public final CustomDialogBuilder setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public final CustomDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public final CustomDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Marks the dialog as DIY. create then builds the list with DiyAdapter, leaves every button as
     * the layout defines it and does not install the cancel listener.
     */
    public final CustomDialogBuilder setItems(ChoiceItem[] items,
            OnClickListener listener) {
        this.items = items;
        diyItemListener = listener;
        isDiy = true;
        return this;
    }

    public final CustomDialogBuilder setPositiveButton(
            String text, OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /**
     * Does not clear isDiy, so after an earlier setItems call the list is still built as a DIY
     * list with these items. checkedItem counts positions among the non-null items.
     */
    public final CustomDialogBuilder setSingleChoiceItems(ChoiceItem[] items,
            int checkedItem, OnClickListener listener) {
        this.items = items;
        choiceListener = listener;
        checkedIndex = checkedItem;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public final void setAnimated() {
        animated = true;
    }

    /**
     * Sets up the expandable list view items.
     *
     * @param listener Specifies a callback when clicking a child item happens
     */
    public final void setExpandableItems(final CharSequence[] groups,
            final int[] indicators, final CharSequence[][] children, final CharSequence[][] secondary,
            ExpandableListView.OnChildClickListener listener) {
        // These arrays are read only by setupDiyList, so they take effect only when setItems has
        // also been called.
        expandableGroups = groups;
        this.childIndicators = indicators;
        expandableChildren = children;
        childSecondary = secondary;
        childClickListener = listener;
    }

    public final CustomDialog create() {
        CustomDialog dlg = null;
        try {
            dlg = new CustomDialog(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Layout choice: items from setSingleChoiceItems give custom_dialog2, items from
            // setItems give custom_dialog3, and no items give custom_dialog. If animated is true,
            // custom_dialog_animation replaces any of these.
            int resId = R.layout.custom_dialog;
            if (items != null) {
                resId = isDiy ? R.layout.custom_dialog3 : R.layout.custom_dialog2;
            }
            resId = animated ? R.layout.custom_dialog_animation : resId;
            View dlgView = inflater.inflate(resId, null);

            // Set up content:
            TextView lblTitle = (TextView) dlgView
                    .findViewById(R.id.title);
            lblTitle.setText(title);

            // Set up list view:
            if (items != null) {
                if (!isDiy) {
                    DialogChoiceListView listView = (DialogChoiceListView) dlgView
                            .findViewById(R.id.messageList);

                    // Null slots in items are skipped, so the adapter may hold fewer rows than the
                    // array has.
                    List<ChoiceItem> normalItems = new ArrayList<ChoiceItem>();
                    for (ChoiceItem item : items) {
                        if (item != null) {
                            normalItems.add(item);
                        }
                    }
                    choiceAdapter = new ChoiceAdapter<ChoiceItem>(context, normalItems);
                    // The adapter and the list view are both told the checked position, and
                    // setSelection scrolls that position into view.
                    choiceAdapter.setCheckedIndex(checkedIndex);
                    listView.setAdapter(choiceAdapter);
                    // A ListView keeps only one item click listener, so when choiceListener is set
                    // the wrapper below replaces the adapter as the listener.
                    listView.setOnItemClickListener(choiceAdapter);
                    listView.setItemChecked(checkedIndex, true);
                    listView.setSelection(checkedIndex);

                    if (choiceListener != null) {
                        listView.setOnItemClickListener(new ChoiceItemClickListener(this, dlg));
                    }
                } else {
                    setupDiyList(dlg, dlgView);
                }
            }

            // Set up loading-animation
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.clockwise);
                animation.setInterpolator(new LinearInterpolator());
                dlgView.findViewById(R.id.spinningThinker).startAnimation(animation);
            }

            // Set up action buttons
            if (!isDiy) {
                // Each of the four buttons follows the same rule: a null text hides it with GONE,
                // and a text without a listener shows the button with no click handler set here.
                if (positiveText != null) {
                    Button btPositive = (Button) dlgView
                            .findViewById(R.id.positiveButton);
                    btPositive.setText(positiveText);
                    if (positiveListener != null) {
                        dlgView.findViewById(R.id.positiveButton)
                                .setOnClickListener(new PositiveClickListener(this, dlg));
                    }
                } else {
                    dlgView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
                }

                if (negativeText != null) {
                    Button btNegative = (Button) dlgView
                            .findViewById(R.id.negativeButton);
                    btNegative.setText(negativeText);
                    if (negativeListener != null) {
                        dlgView.findViewById(R.id.negativeButton).setOnClickListener(
                                new NegativeClickListener(this, dlg));
                    }
                } else {
                    dlgView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
                }

                if (neutralText != null) {
                    Button btNeutral = (Button) dlgView
                            .findViewById(R.id.neutralButton);
                    btNeutral.setText(neutralText);
                    if (neutralListener != null) {
                        dlgView.findViewById(R.id.neutralButton).setOnClickListener(
                                new NeutralClickListener(this, dlg));
                    }
                } else {
                    dlgView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
                }

                if (extraText != null) {
                    Button btExtra = (Button) dlgView
                            .findViewById(R.id.extraButton);
                    btExtra.setText(extraText);
                    if (extraListener != null) {
                        dlgView.findViewById(R.id.extraButton).setOnClickListener(
                                new ExtraClickListener(this, dlg));
                    }
                } else {
                    dlgView.findViewById(R.id.extraButton).setVisibility(View.GONE);
                }
            }

            // Set up the message text view:
            if (message != null) {
                TextView lblMessage = (TextView) dlgView
                        .findViewById(R.id.message);
                lblMessage.setText(message);
                // Scrolling movement lets a long message scroll inside its TextView.
                lblMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                lblMessage.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // Set up the reply icon:
                ImageView ivIcon = (ImageView)dlgView.findViewById(R.id.replyIcon);
                // The icon view is only looked up when there is a message, and the chosen layout
                // may lack it, hence the null check; with no icon set, the view is hidden.
                if (ivIcon != null) {
                    if (icon != null) {
                        ivIcon.setVisibility(View.VISIBLE);
                        ivIcon.setImageDrawable(icon);
                    }
                    else {
                        ivIcon.setVisibility(View.GONE);
                    }
                }
            }

            // The cancel listener is applied only to non-DIY dialogs.
            dlg.setContentView(dlgView);
            if (!isDiy) {
                dlg.setOnCancelListener(cancelListener);
            }
        } catch (Exception e) {
            // Any failure, such as a view missing from the chosen layout, discards the half-built
            // dialog and yields null, so callers must check the result.
            e.printStackTrace();
            dlg = null;
        }
        return dlg;
    }

    /**
     * Builds the DIY list the same way create builds the choice list, but with DiyAdapter and
     * without setItemChecked, then fills the optional expandable list.
     */
    private void setupDiyList(CustomDialog dlg, View dlgView) {
        DialogDiyFaceListView listView = (DialogDiyFaceListView)dlgView
                .findViewById(R.id.messageList);

        List<ChoiceItem> normalItems = new ArrayList<ChoiceItem>();
        for (ChoiceItem item : items) {
            if (item != null) {
                normalItems.add(item);
            }
        }

        diyAdapter = new DiyAdapter<ChoiceItem>(context, normalItems);
        diyAdapter.setCheckedIndex(checkedIndex);
        listView.setAdapter(diyAdapter);
        listView.setOnItemClickListener(diyAdapter);
        listView.setSelection(checkedIndex);

        // Replaces the adapter as the item click listener when setItems was given a listener.
        if (diyItemListener != null) {
            listView.setOnItemClickListener(new ListItemClickListener(this, dlg));
        }

        // Set up optional expandable items:
        if (expandableGroups != null) {
            DialogDiyFaceExpandableListView eListView = (DialogDiyFaceExpandableListView)dlgView
                    .findViewById(R.id.messageExpandableList);
            // The arguments go in the order indicators, groups, secondary, children, which differs
            // from the order setExpandableItems takes them.
            ExpandableChoiceAdapter adapter = new ExpandableChoiceAdapter(context,
                    childIndicators, expandableGroups, childSecondary, expandableChildren);

            eListView.setAdapter(adapter);
            // A null group indicator removes the default expand arrow drawable.
            eListView.setGroupIndicator(null);
            if (childClickListener != null) {
                eListView.setOnChildClickListener(childClickListener);
            }
        }
    }
}
