/*
 * Exercises the restore guide screens. The mobile guide pages through brand-specific step cards,
 * and its button either downloads a backup app or starts it, depending on the installed version
 * code. The PC guide closes from either its button or its back image. Activity_RestoreStep2 shows
 * a loading layout that turns into an error layout after a five-second timer, and its retry button
 * leads on to the PC guide. title() reads a card's heading, and installKoBackup() registers a
 * package with the Robolectric package manager so the version checks can be driven.
 */
package com.evmetec.wxhfds.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import org.robolectric.RuntimeEnvironment;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.Activity_RestoreStep1_Mobile;
import com.evmetec.wxhfds.ui.Activity_RestoreStep2;
import com.evmetec.wxhfds.ui.Activity_RestoreStep3_PC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The restore guides: step cards for their brand, back, the button; the Honor backup screen's timeout. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    private static String title(CardView card) {
        // A card's heading is the first child of its first child layout.
        return ((TextView) ((android.view.ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * Registers the package under the given version code. The mobile guide's button reads that
     * version code to choose where to go.
     */
    private static void installKoBackup(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.KoBackup";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void mobileGuidePagesHuaweiStepsAndItsButtonStartsTheBackup() {
        // The brand decides which set of step cards the mobile guide shows, and it must be set
        // before the activity is built.
        ShadowBuild.setBrand("HUAWEI");
        Activity_RestoreStep1_Mobile guide = Robolectric.buildActivity(Activity_RestoreStep1_Mobile.class).setup().get();
        assertEquals(8, guide.pagerAdapter.getCount());
        // Card views are only created when their page is laid out, so the looper is run after the
        // jump before card 7 is read.
        guide.viewPager.setCurrentItem(7);
        ShadowLooper.idleMainLooper();
        assertEquals("第8步", title(guide.pagerAdapter.getCardViewAt(7)));

        // With no backup package installed, the button tries to download one, and with no
        // reachable server this ends in the download-failure toast.
        guide.findViewById(R.id.button).performClick();
        TestSupport.idleUntil(() -> "下载安装包失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        // At this lower version code the button starts the package's own InitializeActivity and
        // closes the guide.
        installKoBackup(80002301);
        guide.findViewById(R.id.button).performClick();
        assertEquals("com.huawei.KoBackup.InitializeActivity",
                shadowOf(guide.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // At this higher version code a new guide sends the user to Activity_RestoreStep2 instead.
        installKoBackup(80002400);
        Activity_RestoreStep1_Mobile newer = Robolectric.buildActivity(Activity_RestoreStep1_Mobile.class).setup().get();
        newer.findViewById(R.id.button).performClick();
        assertEquals(Activity_RestoreStep2.class.getName(), shadowOf(newer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(newer.isFinishing());
    }

    @Test
    public void pcGuidePagesStepsForOtherBrandsAndBackOrButtonClose() {
        // No brand is set here, so the PC guide shows the eight steps for other brands.
        Activity_RestoreStep3_PC guide = Robolectric.buildActivity(Activity_RestoreStep3_PC.class).setup().get();
        assertEquals(8, guide.pagerAdapter.getCount());
        assertEquals("第1步", title(guide.pagerAdapter.getCardViewAt(0)));
        guide.findViewById(R.id.button).performClick();
        assertTrue(guide.isFinishing());

        Activity_RestoreStep3_PC back = Robolectric.buildActivity(Activity_RestoreStep3_PC.class).setup().get();
        back.findViewById(R.id.imageView_back).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void honorBackupShowsLoadingThenAfterFiveSecondsTheRetryOpensThePcGuide() {
        Activity_RestoreStep2 step = Robolectric.buildActivity(Activity_RestoreStep2.class).setup().get();
        assertEquals(View.VISIBLE, step.loadingLayout.getVisibility());
        assertEquals(View.GONE, step.errorLayout.getVisibility());
        // The retry button starts INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, step.retryButton.getVisibility());
        // The timeout fires at exactly 5000 ms: 4900 ms is not enough, and the next 100 ms switch
        // to the error layout.
        ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, step.errorLayout.getVisibility());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, step.errorLayout.getVisibility());
        assertEquals(View.GONE, step.loadingLayout.getVisibility());

        step.retryButton.performClick();
        assertEquals(Activity_RestoreStep3_PC.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step.isFinishing());
    }
}
