package mobi.rentanix.DolphinTranslate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuHelperTest {

    /** On SDK 35 the internal field is gone: the theme stays as it is and nothing is thrown. */
    @Test
    public void setMenuThemeReturnsWhereTheInternalFieldIsGone() {
        // There is no assertion: the test fails only if this call throws.
        MenuHelper.setMenuTheme(RuntimeEnvironment.getApplication(), android.R.style.Theme,
                android.R.style.Theme_Light);
    }
}
