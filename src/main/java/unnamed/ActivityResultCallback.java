/*
 * Routes a delivered result to the fragment that asked for it, pairing it with a PendingRequest
 * taken from the host's G queue. Kind 0 turns a permission map into key and grant-result arrays,
 * while kinds 1 and 2 forward an ActivityResult's code and data. Every path looks the request's
 * who string up through c.c. It returns silently when the queue is empty or no fragment matches.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

public final class ActivityResultCallback implements ResultCallbackType
{
	public ActivityResultCallback(int kind) { this.kind = kind; }

	public final int kind; 
	public androidx.fragment.app.x host;

	@Override
	public void onResult(Object obj) { 
		int kind = this.kind; 
		if (kind == 0) { 
			Map map = (Map) obj; 
			androidx.fragment.app.x fragmentManager = host; 
			String[] permissionKeys = (String[]) map.keySet().toArray(new String[0]); 
			ArrayList permissionValues = new ArrayList(map.values()); 
			int[] grantResults = new int[permissionValues.size()]; 
			for (int i = 0; i < permissionValues.size(); i++) { 
				// Granted becomes 0 and denied becomes -1, so {CAMERA=true, MIC=false} gives [0,
				// -1]. This relies on keySet and values iterating the same map in the same order.
				grantResults[i] = ((Boolean) permissionValues.get(i)).booleanValue() ? 0 : -1; 
			} 
			PendingRequest pendingRequest = (PendingRequest) fragmentManager.G.pollFirst(); 
			if (pendingRequest == null) { 
				return; 
			} 
			String requestWho = pendingRequest.who; 
			int i = pendingRequest.requestCode; 
			Fragment fragmentById = fragmentManager.c.c(requestWho); 
			if (fragmentById == null) { 
				return; 
			} 
			fragmentById.onRequestPermissionsResult(i, permissionKeys, grantResults);
		} 
		else if (kind == 1) { 
			ActivityResult result = (ActivityResult) obj; 
			androidx.fragment.app.x fragmentManager = host; 
			// Only this kind takes the newest request from the tail of G; the other two take the
			// oldest from the head.
			PendingRequest pendingRequest = (PendingRequest) fragmentManager.G.pollLast(); 
			if (pendingRequest == null) { 
				return; 
			} else { 
				String requestWho = pendingRequest.who; 
				int requestCode = pendingRequest.requestCode; 
				Fragment fragment = fragmentManager.c.c(requestWho); 
				if (fragment == null) { 
					return; 
				}
				{ 
					fragment.onActivityResult(requestCode, result.resultCode, result.data);
					return; 
				} 
			} 
		} 
		else { 
			ActivityResult activityResult = (ActivityResult) obj; 
			androidx.fragment.app.x fragmentManager = host; 
			PendingRequest pendingRequest = (PendingRequest) fragmentManager.G.pollFirst(); 
			if (pendingRequest == null) { 
				return; 
			}
			else { 
				String requestWho = pendingRequest.who; 
				int requestCode = pendingRequest.requestCode; 
				Fragment fragment = fragmentManager.c.c(requestWho); 
				if (fragment == null) { 
					return; 
				}
				{ 
					fragment.onActivityResult(requestCode, activityResult.resultCode, activityResult.data);
					return; 
				} 
			} 
		} 
	}
}
