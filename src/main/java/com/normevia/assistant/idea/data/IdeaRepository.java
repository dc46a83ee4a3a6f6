package com.normevia.assistant.idea.data;

import com.normevia.withu.idea.bean.IdeaInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton; get the one instance through companion.getInstance().
 */
public final class IdeaRepository {

    public final void setDelay(long delayTime) {

    }

    @NotNull
    public final List<IdeaInfo> getIdeaInfos() {
        List<IdeaInfo> de = new ArrayList<>();
        return de;
    }

    @NotNull
    private static final Lazy instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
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
            // Arity 0, matching Function0: invoke takes no arguments.
            super(0);
        }

        @Override
        @NotNull
        public final IdeaRepository invoke() {
            return new IdeaRepository();
        }
    }
}
