// Stand-in for DBFlow's ProcessModelTransaction: runs one action on each model of a list inside the transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ProcessModelTransaction<T> implements ITransaction {

    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    private final ProcessModel<T> processModel;
    private final List<T> models;

    private ProcessModelTransaction(Builder<T> builder) {
        this.processModel = builder.processModel;
        this.models = builder.models;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // Unlike DBFlow's, no progress listener is told after each model.
        for (T model : models) {
            processModel.processModel(model, databaseWrapper);
        }
    }

    public static final class Builder<T> {
        private final ProcessModel<T> processModel;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processModel) {
            this.processModel = processModel;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
