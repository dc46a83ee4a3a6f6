/*
 * Keeps the list of ideas as one JSON string under a single key in KeyValueStore, parsing it on
 * every read and writing the whole list back on every change. deleteIdea is a read-filter-write
 * cycle over getIdeaInfos and setIdeaInfos, and all three are synchronized on the instance, so
 * such a cycle can't interleave with another call on the same repository. The one instance is
 * built on first use through the Lazy, which Companion.getInstance reads.
 */
package com.normevia.assistant.idea.data;

import com.google.gson.reflect.TypeToken;
import com.normevia.withu.idea.bean.IdeaInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.app.core.storage.local.kv.KeyValueStore;
import lib.kit.utils.GsonHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton; get the one instance through companion.getInstance(). The ideas are kept, in their order, as JSON in
 * the app's KeyValueStore.
 */
public final class IdeaRepository {
    /**
     * Every read and write goes through this key, so changing it leaves ideas already stored under
     * the old key unread.
     */
    private static final String KEY = "ideas";

    /**
     * Deletes the kept idea whose id is given.
     */
    public final synchronized void deleteIdea(long id) {
        // The list is reloaded from storage, so the delete acts on what is stored now, not on any
        // copy a caller holds.
        List<IdeaInfo> ideas = getIdeaInfos();
        for (Iterator<IdeaInfo> it = ideas.iterator(); it.hasNext(); ) {
            // Removes every entry with a matching id, not just the first; with no match the list
            // is written back unchanged.
            if (it.next().getId() == id) it.remove();
        }
        setIdeaInfos(ideas);
    }

    @NotNull
    public final synchronized List<IdeaInfo> getIdeaInfos() {
        List<IdeaInfo> de = GsonHelper.create().load(KeyValueStore.get(KEY)).parse(new TypeToken<ArrayList<IdeaInfo>>() {}.getType());
        // Returns a new mutable list when parsing yields null, so callers never get null and may
        // add to the result.
        return de == null ? new ArrayList<>() : de;
    }

    /**
     * Keeps the ideas in the given order, in place of those kept before.
     */
    public final synchronized void setIdeaInfos(@NotNull List<IdeaInfo> ideas) {
        KeyValueStore.put(KEY, GsonHelper.create().toJson(ideas));
    }

    @NotNull
    private static final Lazy instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final IdeaRepository getInstance() {
            return (IdeaRepository) IdeaRepository.instanceLazy.getValue();
        }

    }

    public static final Companion companion = new Companion(null);

    static final class InstanceFactory extends Lambda<IdeaRepository> implements Function0<IdeaRepository> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        InstanceFactory() {
            super(0);
        }

        @Override
        @NotNull
        public final IdeaRepository invoke() {
            return new IdeaRepository();
        }
    }
}
