/*
 * Continuation that expands a listing of folders into per-folder file queries. It combines them
 * into one task that completes once every query is done. Each query's results go into the shared
 * results list through a ResultCollector, and a final collector built with mode 1 produces the
 * overall result. A failed or null listing turns into a failed task instead.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListFilesContinuation implements Continuation {

	public boolean recursive;
	public DriveFolderCache owner;
	public List results;
	public String prefix;
	public String[] pathParts;
	public boolean includeHidden;

	@Override
	public final Object then(Task task) {
		DriveFolderCache owner = this.owner;
		boolean recursive = this.recursive;
		List results = this.results;
		String prefix = this.prefix;
		String[] pathParts = this.pathParts;

		boolean includeHidden = this.includeHidden;
		DriveClientHolder driveClient = owner.driveClient;
		ArrayList stages = new ArrayList();
		if (task.isSuccessful() && task.getResult() != null) {

			//noinspection unchecked
			List<DriveFolder> responses = (List<DriveFolder>)task.getResult();
			// In the non-recursive case the folders themselves are also results; in the recursive
			// case only what the per-folder queries collect is returned.
			if (!recursive) {
				results.addAll(responses);
			}

			Iterator<DriveFolder> it = responses.iterator();
			while (it.hasNext()) {

				DriveFolder sessionState = it.next();

				// Builds the folder path. Example: an empty prefix with folder "a" gives "a", and
				// prefix "docs" gives "docs/a".
				String filterParent = prefix.isEmpty() ? sessionState.name : prefix + "/" + sessionState.name;

				// The last element of pathParts is passed as the second argument; an empty
				// pathParts would throw once there is a folder to query.
				Task fetch = sessionState.listFiles(filterParent, pathParts[pathParts.length - 1], includeHidden, recursive);
				ResultCollector collector = new ResultCollector(0);
				collector.results = results;
				// Orders the results write before the collector is handed to the task, so its
				// callback thread sees the list.
				VarHandle.storeStoreFence();
				Task stage = fetch.continueWith(collector);
				stages.add(stage);
			}

			// With no folders, stages is empty and the combined task covers nothing.
			BaseTask onAllComplete = driveClient.combineTasks(stages);
			ResultCollector finalCollector = new ResultCollector(1);
			finalCollector.results = this.results;
			VarHandle.storeStoreFence();
			Task resultingFiles = onAllComplete.continueWith(finalCollector);
			return resultingFiles;
		}

		// Failure and a null result are treated the same, as a StatusException with code 1.
		return driveClient.failed(new StatusException(1));
	}
}
