/*
 * Animates a trash scan around a central circle. Six item slots scale in, fill a progress ring and
 * add their share to a running size total. When scanning ends, the slots fly into the centre while
 * the circle turns into a completion mark. Callers run startScanning and feed CleanTipInfo objects
 * to addScanItem; items beyond the six slots wait in pendingScanItems. markAllScanned sets a flag
 * that is read when running items end. TrashScanListener hears onAllScanItemFinish when the last
 * item ends. It hears onAllClearAnimFinish after onPartDone has counted pendingCount down from 2,
 * with one of the two calls coming from the item exit animation.
 */
package com.talrobex.clean.lite.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.common.log.Logger;
import app.lock.CleanTipInfo;
import app.util.AnimatorHelper;
import app.util.AppContext;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class TrashCleanView extends FrameLayout {

    /**
     * Pixel sizes are computed once, when the class loads, from the application context rather
     * than the view's own context.
     */
    public static final int MIN_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 24.0F);
    public static final int MAX_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 28.0F);

    public TextView statusText;
    public ImageView scanIconView;
    public ImageView completeIconView;
    public List<TrashCleanItem> itemViews = Collections.synchronizedList(new LinkedList<>());
    public float centerX;
    public float centerY;
    public ObjectAnimator scanAnimator;
    public ObjectAnimator completeAnimator;
    public View scanCircleView;
    public View doneCircleView;
    public TextView sizeText;
    public TrashScanListener allScanItemListener;
    public int padding;
    public int maxRadius;
    public int minRadius;
    /**
     * Created with the value 2 by startScanning, so onPartDone before that call would fail on
     * null.
     */
    public AtomicInteger pendingCount;


    /**
     * Items that arrived while all six slots were taken; processPendingItems consumes them from
     * the head.
     */
    public List<CleanTipInfo> pendingScanItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds one entry per item ever started and is never cleared, so the displayed total includes
     * items from earlier batches.
     */
    public List<ScanProgress> scanProgressList = new ArrayList<>();
    /**
     * startedItemCount is the next free slot and runningCount is the number of item animations not
     * yet ended. Both return to 0 only in resetCounters.
     */
    public int startedItemCount = 0;
    public int runningCount = 0;
    /**
     * Wall-clock time at which the most recently scheduled item animation is due to start.
     */
    public long lastStartTime = 0;
    public boolean allScanFinished = false;
    /**
     * Set once the queue is used and not cleared by this class, so from then on each drop of
     * runningCount to zero resets the counters.
     */
    public boolean hasPendingItems = false;
    public Random random = new Random();
    public Rect outerRect = new Rect();
    public Rect circleRect = new Rect();

    public TrashCleanView(Context context) {
        super(context);
        initView(context);
    }

    public TrashCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrashCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void markAllScanned() {
        allScanFinished = true;
    }

    /**
     * Builds a set that binds the item, scales the slot in and then runs its progress. Every item
     * set shares endListener.
     */
    public Animator createItemAnimator(TrashCleanItem itemView, CleanTipInfo scanItem) {
        bindScanItem(itemView, scanItem);
        ValueAnimator scaleAnimator = createScaleInAnimator(itemView);
        Animator progressAnimator = createProgressAnimator(itemView, scanItem);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleAnimator, progressAnimator);
        // Keeps each start at least the random gap after the previous scheduled start. Example:
        // lastStartTime 1000, now 900, gap 200 gives an elapsed time of -100, so delay becomes 300
        // and this item starts at 1200. At now 1150, delay becomes 50 and the item again starts at
        // 1200. Once the gap has fully passed, the whole gap counts from now.
        long durationTime = System.currentTimeMillis() - lastStartTime;

        long delay = random.nextInt(200) + 100;// 100--300
        if(durationTime<delay){
            delay = delay-durationTime;
        }
        Logger.e("delay:" + delay);
        set.setStartDelay(delay);
        set.addListener(endListener);
        lastStartTime = System.currentTimeMillis() + delay;
        return set;
    }

    public void onPartDone() {
        checkAllPartsDone();
    }

    public AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {

            notifyItemScanEnd();
        }
    };

    /**
     * Runs when any item set ends. When the last running item ends and items are queued or
     * markAllScanned was called, the slots are freed and processing resumes. Otherwise the slots
     * stay taken and addScanItem continues from startedItemCount.
     */
    public final void notifyItemScanEnd() {
        Logger.e("notifyItemScanEnd");
        runningCount--;

        if (runningCount == 0) {
            if (hasPendingItems || allScanFinished) {
                resetCounters();
            }
        }
    }

    public void resetCounters() {
        startedItemCount = 0;
        runningCount = 0;

        processPendingItems();
    }

    /**
     * If the queue is empty after markAllScanned, this stops the scan rotation, reports
     * onAllScanItemFinish and plays the completion sequence. Otherwise it refills at most one item
     * per slot from the queue head: with 8 queued, 6 start and 2 wait for the next reset.
     */
    public final void processPendingItems() {
        if (pendingScanItems.isEmpty() && allScanFinished) {

            if (scanAnimator != null) {
                scanAnimator.end();
            }


            if (allScanItemListener != null) {
                allScanItemListener.onAllScanItemFinish();
            }

            playCompleteAnimation();
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {

            if (pendingScanItems.isEmpty()) {
                return;
            }

            CleanTipInfo pendingScanItem = pendingScanItems.remove(0);
            addScanItem(pendingScanItem);

        }
    }


    /**
     * Runs on each layout but computes only while centerX is 0, in practice once. outerRect is the
     * circle grown by padding and clamped to this view's bounds, and each radius is half that
     * rect's diagonal. Example: a 200 by 200 circle gives minRadius √(100² + 100²) = 141. With 64
     * px of padding and no clamping, the outer rect is 328 by 328 and maxRadius is 231.
     */
    public final void updateBounds() {
        if (centerX == 0) {
            circleRect.left = scanCircleView.getLeft();
            circleRect.right = scanCircleView.getRight();
            circleRect.top = scanCircleView.getTop();
            circleRect.bottom = scanCircleView.getBottom();
            outerRect.left = (int) Math.max(circleRect.left - padding, getLeft());
            outerRect.top = (int) Math.max(circleRect.top - padding, getTop());
            outerRect.right = (int) Math.min(circleRect.right + padding, getRight());
            outerRect.bottom = (int) Math.min(circleRect.bottom + padding, getBottom());

            centerX = circleRect.centerX();
            centerY = circleRect.centerY();

            maxRadius = (int) Math.sqrt(Math.pow(outerRect.width() >> 1, 2) + Math.pow(outerRect.height() >> 1, 2));
            minRadius = (int) Math.sqrt(Math.pow(circleRect.width() >> 1, 2) + Math.pow(circleRect.height() >> 1, 2));

        }
    }


    /**
     * Reuses one infinite rotation of the scan icon, one full turn every 600 ms.
     */
    public final void startScanAnimation() {
        if (scanAnimator == null) {
            scanAnimator = ObjectAnimator.ofFloat(scanIconView, "rotation", 0, 360);
            scanAnimator.setDuration(300 * 2L);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        scanAnimator.start();
    }

    /**
     * Shrinks the scan circle, grows the done circle, then spins the completion icon without end
     * until checkAllPartsDone ends it. The item exit animation starts at the same moment, not
     * after this set.
     */
    public final void playCompleteAnimation() {

        ObjectAnimator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(scanCircleView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0));
        shrinkAnimator.setDuration(300 * 2);

        ObjectAnimator complete = ObjectAnimator.ofPropertyValuesHolder(doneCircleView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1));
        complete.setDuration(300 * 2);

        if (completeAnimator == null) {
            completeAnimator = ObjectAnimator.ofFloat(completeIconView, "rotation", 0, 360);
            completeAnimator.setDuration(300 * 2L);
            completeAnimator.setInterpolator(new LinearInterpolator());
            completeAnimator.setRepeatMode(ObjectAnimator.RESTART);
            completeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(shrinkAnimator, complete, completeAnimator);
        animatorSet.start();
        scanAnimator.end();
        resetView();
        statusText.setVisibility(VISIBLE);
    }

    /**
     * Must run before the completion sequence, because onPartDone counts down the pendingCount
     * created here.
     */
    public void startScanning() {
        startScanAnimation();
        pendingCount = new AtomicInteger(2);
        statusText.setVisibility(INVISIBLE);

    }

    /**
     * Only the call that brings the count to zero ends the completion spin, shrinks the done
     * circle over 500 ms and then reports onAllClearAnimFinish. Any further call drops the count
     * below zero and does nothing.
     */
    public final void checkAllPartsDone() {
        if (pendingCount.decrementAndGet() == 0) {
            if (completeAnimator != null) {
                completeAnimator.end();
            }

            ObjectAnimator complete = ObjectAnimator.ofPropertyValuesHolder(doneCircleView,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0));
            complete.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (allScanItemListener != null) {
                        allScanItemListener.onAllClearAnimFinish();
                    }
                }
            });
            complete.setDuration(500);
            complete.start();

        }
    }

    public void setAllScanItemListener(TrashScanListener allScanItemListener) {
        this.allScanItemListener = allScanItemListener;
    }

    /**
     * Recomputes the sum on every progress frame of any item. Example: an item whose getTime() is
     * 1000, at progress 50, contributes 500. The compound assignment narrows the running sum to
     * long at each addition.
     */
    public final void updateTotalSize() {
        long totalSize = 0;
        for (ScanProgress scanProgress : scanProgressList) {
            totalSize += scanProgress.scanItem.getTime() * (scanProgress.progress / 100f);
        }

        setScanCleanSize(totalSize);
    }

    public static final class ScanProgress {
        public CleanTipInfo scanItem;
        public float progress;

        public ScanProgress(CleanTipInfo scanItem) {
            this.scanItem = scanItem;
        }
    }

    public void setScanCleanSize(long arg) {
        String formatTrashSize = FormatUtils.formatTrashSize(arg);
        sizeText.setText(formatTrashSize);
    }

    public interface TrashScanListener {
        void onAllClearAnimFinish();

        void onAllScanItemFinish();
    }

    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(2131427493, this);

        statusText = rootView.findViewById(2131231770);
        scanIconView = rootView.findViewById(2131231098);
        completeIconView = rootView.findViewById(2131231097);
        scanCircleView = rootView.findViewById(2131231120);
        doneCircleView = rootView.findViewById(2131231110);
        sizeText = rootView.findViewById(2131231842);

        // The six slots start at scale 0, so they stay hidden until their scale-in animation runs.
        TrashCleanItem itemView = findViewById(2131231027);
        TrashCleanItem itemView2 = findViewById(2131231028);
        TrashCleanItem itemView3 = findViewById(2131231029);
        TrashCleanItem itemView4 = findViewById(2131231030);
        TrashCleanItem itemView5 = findViewById(2131231031);
        TrashCleanItem itemView6 = findViewById(2131231032);

        itemViews.add(itemView);
        itemViews.add(itemView2);
        itemViews.add(itemView3);
        itemViews.add(itemView4);
        itemViews.add(itemView5);
        itemViews.add(itemView6);

        for (TrashCleanItem itemView1 : itemViews) {
            itemView1.setScaleX(0f);
            itemView1.setScaleY(0f);
        }


        padding = DensityUtils.dpToPx(context, 32.0F);
    }


    public final void resetView() {
        Logger.e("reset");
        playItemsExitAnimation();
    }

    /**
     * Every slot, used or not, moves from its current offset toward the circle centre while
     * shrinking to 0.1 and fading out. Starts come 300 ms apart after an initial 2000 ms, so the
     * sixth slot ends at 2000 + 5 × 300 + 800 = 4300 ms, which is when onPartDone is called.
     */
    public final void playItemsExitAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < itemViews.size(); i++) {


            TrashCleanItem itemView = itemViews.get(i);
            // The target translation is the distance from the slot's centre to the circle centre.
            // For example, a slot centre at x 100 with centerX 300 gives 200.
            ObjectAnimator exItemAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, itemView.getTranslationX(), centerX - ((itemView.getLeft() + itemView.getRight()) / 2)),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, itemView.getTranslationY(), centerY - ((itemView.getTop() + itemView.getBottom()) / 2)),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.1f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0));
            exItemAnimator.setDuration(800);
            exItemAnimator.setInterpolator(new AccelerateInterpolator());
            exItemAnimator.setStartDelay(i * 300+2000);
            animators.add(exItemAnimator);
        }

        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPartDone();
            }

        });
        animatorSet.start();
    }

    public final void bindScanItem(TrashCleanItem itemView, CleanTipInfo scanItem) {

        itemView.setScanItem(scanItem);
    }

    /**
     * Picks a whole-degree angle and a distance in [minRadius, maxRadius) and turns them into a
     * point around the circle centre. nextInt throws if maxRadius is not above minRadius, as
     * before updateBounds has run.
     */
    private Point getRandomSunflowerStartPosition() {

        Point startPoint = new Point();
        float angle = random.nextInt(360);
        double distance = random.nextInt(maxRadius - minRadius) + minRadius;

        int xpos = (int) (distance * Math.cos(angle / (float) 180 * Math.PI));//小球x轴的位置
        int ypos = (int) (distance * Math.sin(angle / (float) 180 * Math.PI));//小球y轴的位置
        startPoint.x = (int) (xpos + centerX);//小球x轴点的位置
        startPoint.y = (int) (ypos + centerY);//小球y轴点的位置
        return startPoint;
    }


    private int getRandomSunflowerDisTime() {
        return random.nextInt(300) + 300;
    }

    private int getRandomSunflowerSize() {
        return random.nextInt(MAX_SIZE - MIN_SIZE) + MIN_SIZE;
    }

    /**
     * Math.random is below 1, so after truncation the result runs from 1500 to 2500 ms.
     */
    private int getRandomDuration() {
        return (int) (2500 - 1000 * Math.random());
    }

    public final ValueAnimator createScaleInAnimator(TrashCleanItem itemView) {
        ObjectAnimator scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView, PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1));
        scaleInAnimator.setDuration(500);
        return scaleInAnimator;
    }

    /**
     * Registers a ScanProgress before the animation starts, so the total includes this item from
     * its first frame. The ring then fills linearly, and the circle afterwards pulses to 1.2 and
     * back over 800 ms.
     */
    public final Animator createProgressAnimator(TrashCleanItem itemView, CleanTipInfo tipInfo) {
        AnimatorSet circleProgress = new AnimatorSet();
        ScanProgress scanProgress = new ScanProgress(tipInfo);
        scanProgressList.add(scanProgress);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView, "progress", 0, 100);
        objectAnimator.setDuration(getRandomDuration());
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addUpdateListener(animation -> {

            float progress = (float) animation.getAnimatedValue();
            scanProgress.progress = progress;
            updateTotalSize();
        });

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView.mCircleView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1.2f, 1f));
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setDuration(800);
        circleProgress.playSequentially(objectAnimator, scaleAnimator);
        return circleProgress;
    }

    /**
     * Slots are handed out in order 0 to 5. Once six have started, new items queue until all
     * running ones end, even if some slots finished earlier.
     */
    public void addScanItem(CleanTipInfo cleanTipInfo) {
        if (startedItemCount < 6) {
            TrashCleanItem trashCleanItem = itemViews.get(startedItemCount);
            Animator animator = createItemAnimator(trashCleanItem, cleanTipInfo);
            animator.start();
            startedItemCount++;

            runningCount++;
        } else {
            hasPendingItems = true;
            pendingScanItems.add(cleanTipInfo);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    /**
     * Only the two infinitely repeating rotations are held in fields and handed to AnimatorHelper
     * here. Per-item and exit animators are not tracked.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorHelper.cancelAnimator(completeAnimator);
        AnimatorHelper.cancelAnimator(scanAnimator);
    }
}
