package com.kk.filehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.brilano.control.R;
import com.brilano.control.databinding.DialogCommonSingleBinding;
import com.kk.filehelper.TestDevice;
import com.kk.filehelper.service.GlobalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.filehelper.open.FileHelperAgreement;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    private InitActivity activity;
    private DialogFragment agreement;

    @Before
    public void setUp() {
        TestDevice.loopback();
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The dialog is found by the tag "agreementDialog". Its content is filled in after setup,
        // so setUp waits until it is not empty.
        agreement = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreementDialog");
        TextView content = agreement.requireView().findViewById(R.id.tv_content);
        TestDevice.waitFor(() -> content.getText().length() > 0);
    }

    @Test
    public void withoutThePolicyPageItsBuiltInTextShowsAndAgreeingStartsTheApp() {
        TextView content = agreement.requireView().findViewById(R.id.tv_content);
        // When no policy page can be loaded, the content falls back to this built-in text.
        assertTrue(content.getText().toString().contains("啊哦~页面被外星人劫持了"));

        // tv_agreement_close acts as the agree button here.
        agreement.requireView().findViewById(R.id.tv_agreement_close).performClick();
        assertTrue(FileHelperAgreement.INSTANCE.isAgreed());
        // Agreeing starts GlobalService and finishes with RESULT_OK. FileHelperActivity reads that
        // result as consent.
        assertEquals(GlobalService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void disagreeingShowsTheNoticeAndKeepsTheAgreement() {
        agreement.requireView().findViewById(R.id.dialog_agreement_disagree).performClick();
        // The notice is added through a fragment transaction, so it appears only after waiting.
        TestDevice.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertTrue(notice.getDialog().isShowing());
        assertTrue(agreement.getDialog().isShowing());
        DialogCommonSingleBinding binding = DataBindingUtil.getBinding(notice.requireView());
        assertEquals("如您不同意《隐私政策》我们将无法继续为您服务！", binding.tvTitle.getText().toString());
        binding.btnAction.performClick();
        // Closing the notice leaves the agreement showing and not agreed, and the activity stays
        // open.
        TestDevice.waitFor(() -> notice.getDialog() == null);
        assertTrue(agreement.getDialog().isShowing());
        assertFalse(FileHelperAgreement.INSTANCE.isAgreed());
        assertFalse(activity.isFinishing());
    }
}
