/*
 * Looks up Android resource ids by name at runtime, through Resources.getIdentifier with this
 * app's package name. Styleable entries, which getIdentifier does not return, are read by
 * reflection from the nested styleable class of the package's R. They are kept in a static map
 * keyed by field name, shared by the two public readers.
 */
package com.dorrevik.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * @Description 资源
 */
public final class ResourceUtil {
	private static final String TYPE_ANIM = "anim";
	private static final String TYPE_ATTR = "attr";
	private static final String TYPE_COLOR = "color";
	private static final String TYPE_STRING = "string";
	private static final String TYPE_DRAWABLE = "drawable";
	private static final String TYPE_DIMEN = "dimen";
	private static final String TYPE_ID = "id";
	private static final String TYPE_LAYOUT = "layout";
	private static final String TYPE_RAW = "raw";
	private static final String TYPE_STYLE = "style";
	private static final String TYPE_INTEGER = "integer";
	private static final String TYPE_STYLEABLE = "styleable";
	/**
	 * Keys are bare styleable field names; values are what R holds, an Integer attribute index or
	 * an int[] of attribute ids.
	 */
	public static HashMap<String,Object> resourceCache = new HashMap<String,Object>();
    
	private static int getResourceId(Context context,String resourceName,String resourceType) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}
	
	private static int getAnimId(Context context, String animName){
		return getResourceId(context, animName, TYPE_ANIM);
	}
	
	private static int getAttrId(Context context, String attrName){
		return getResourceId(context, attrName, TYPE_ATTR);
	}
	
	private static int getColorId(Context context, String colorName){
		return getResourceId(context, colorName, TYPE_COLOR);
	}
	
	private static int getStringId(Context context, String stringName){
		return getResourceId(context, stringName, TYPE_STRING);
	}
	
	private static int getDrawableId(Context context, String drawableName){
		return getResourceId(context, drawableName, TYPE_DRAWABLE);
	}
	
	private static int getDimenId(Context context, String dimenName){
		return getResourceId(context, dimenName, TYPE_DIMEN);
	}
	
	private static int getViewId(Context context, String idName){
		return getResourceId(context, idName, TYPE_ID);
	}
	
	private static int getLayoutId(Context context, String layoutName){
		return getResourceId(context, layoutName, TYPE_LAYOUT);
	}
	
	private static int getRawId(Context context, String rawName){
		return getResourceId(context, rawName, TYPE_RAW);
	}
	
	private static int getStyleId(Context context, String styleName){
		return getResourceId(context, styleName, TYPE_STYLE);
	}
	
	private static int getIntegerId(Context context, String integerName){
		return getResourceId(context, integerName, TYPE_INTEGER);
	}

	/**
	 * 通过反射读取 R.styleable 的值，并缓存该类的全部字段
	 */
	private static Object lookupStyleableValue(Context context, String name){
        // A cached non-null value returns at once; a miss or a null entry falls through to a full
        // reflective scan.
        if( resourceCache.containsKey( name )) {
        	Object object = resourceCache.get( name );
        	if( object != null ) {
                return object;
            }
        }
        Object value = null;
        String resType = "styleable";
        String pkgName = context.getPackageName() + ".R";
        try {
            // R's nested classes are scanned for the one named styleable, and every public field
            // in it is cached. One miss therefore fills the cache for all later names.
            for ( Class<?> rClass : Class.forName( pkgName ).getClasses() ) {
                if ( ! rClass.getSimpleName().equals( resType )) {
                    continue;
                }
                for (Field field : rClass.getFields()){
                    String fieldName = field.getName();
                    resourceCache.put( fieldName, field.get( null ));
                    if ( fieldName.equals(name) ) {
                        value = field.get( null );
                    }
                }
            }
            // Returns null when no field has that name. Any reflection failure, such as R not
            // being found under the package name, also gives null.
            return value;
        } catch( Exception e ) {
        	e.printStackTrace();
        	return null;
        }
    }

    public static int getIntResource(Context context, String name) {
        Object value = lookupStyleableValue(context, name);
        // Anything that is not an Integer, including null for an unknown name or an int[] entry,
        // becomes 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int[] getIntArrayResource(Context context, String name) {
        // An unknown name gives null, and a name holding an Integer makes this cast throw
        // ClassCastException.
        return (int[]) lookupStyleableValue( context, name );
    }

	
}
