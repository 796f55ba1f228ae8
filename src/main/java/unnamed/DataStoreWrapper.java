package unnamed;

/**
 * Coroutine context element that marks an in-progress data update, keyed by
 * ContextKeys.updatingDataKey, with a parent link to the enclosing update.
 */
public final class DataStoreWrapper implements CoroutineJob {

    public DataStoreWrapper parent;
    public DataStoreInstance currentData;

    /**
     * Walks up the parent chain comparing each level's currentData with update by reference; if
     * any level already holds the same instance it throws, and if none does it returns without
     * changing anything.
     */
    public final void updateData(DataStoreInstance update) {
        if (this.currentData != update) {
            DataStoreWrapper parentRef = this.parent;
            if (parentRef != null) {
                parentRef.updateData(update);
            }

        } else {
            Errors.throwIllegalState("Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.");
        }

    }

    @Override
    public final JobContext minusKey(JobKey key) {
        return ContextOps.minusKey(this, key);
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final JobContext plus(JobContext context) {
        return ContextOps.plus(this, context);
    }

    @Override
    public final CoroutineJob get(JobKey key) {
        return ContextOps.get(this, key);
    }

    @Override
    public final JobKey getKey() {
        return ContextKeys.updatingDataKey;
    }
}
