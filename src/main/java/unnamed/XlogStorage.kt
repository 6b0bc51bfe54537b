/*
 * Saves and reads a log GUID and a first-user-log flag in the "xlog_data" preferences through
 * SpUtils. The GUID is kept under the key from getGuidKey.
 */
package unnamed

import android.content.Context

class XlogStorage {
	companion object {
		fun getGuidKey():String{
			var hasHeadHeaderVisibility = "xlog_guid"
			return hasHeadHeaderVisibility
		}
		
		
		fun setGuid(guid:String){
			SpUtils.put("xlog_data",getGuidKey(),guid)
		}
		
		fun getGuid(context: Context):String{
			return SpUtils.get(context,"xlog_data",getGuidKey(),"") as String
		}
		
		fun setFirstUserLog(context: Context,first:Boolean){
			SpUtils.put("xlog_data","first_user_log",first)
		}
		
		/**
		 * Reads true until setFirstUserLog stores a value.
		 */
		fun isFirstUserLog(context: Context):Boolean{
			return SpUtils.get(context,"xlog_data","first_user_log",true) as Boolean
		}
		
	}
	
}
