/*
 * Sets the themes for the icon menu and the expanded menu by writing into a static int array of
 * the platform's internal menu builder class. That field is found by reflection once, when the
 * class loads, and setMenuTheme then overwrites two slots of the array in place.
 */
package mobi.rentanix.DolphinTranslate;

import android.content.Context;

import com.rentanix.android.util.Log;

import java.lang.reflect.Field;

public class MenuHelper {
    public static final int TYPE_ICON = 0;
    public static final int TYPE_EXPANDED = 1;
    public static final int TYPE_DIALOG = 2;
    
    private static final String DECOR_VIEW_CLASS_NAME = 
    		"com.android.internal.policy.impl.PhoneWindow$DecorView";
    
    private static Field sThemeResForTypeField; // MenuBuilder.THEME_RES_FOR_TYPE
    static {
        // setAccessible lets the private static field be read; any failure is logged and leaves
        // the field null.
        try{
            sThemeResForTypeField = Class.forName(
            			"com.android.internal.view.menu.MenuBuilder")
            			.getDeclaredField("THEME_RES_FOR_TYPE");
            sThemeResForTypeField.setAccessible(true);
        }
        catch(Exception e){Log.e(e);}
    }
    
    public static void setMenuTheme(Context contextForResource, int typeIcon, 
    		int typeExpanded)
    {
        try{
            // get(null) reads a static field, so no instance is needed; if the lookup failed, the
            // field is null and this throws, which is caught and printed.
            int[] themeResForType = (int[]) sThemeResForTypeField.get(null);
            themeResForType[TYPE_ICON] = typeIcon;
            themeResForType[TYPE_EXPANDED] = typeExpanded;
        }
        catch(Exception e){e.printStackTrace();}
    }
    
    
}
