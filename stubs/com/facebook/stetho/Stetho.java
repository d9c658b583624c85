// Stand-in for the debug bridge: its builder is accepted and nothing is served.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static boolean initialized;

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static Object defaultDumperPluginsProvider(Context context) {
        return context;
    }

    public static Object defaultInspectorModulesProvider(Context context) {
        return context;
    }

    public static void initialize(Initializer initializer) {
        // Only records whether an initializer was passed; real Stetho starts its dumpapp and
        // inspector servers here.
        initialized = initializer != null;
    }

    public static class Initializer {
    }

    public static class InitializerBuilder {
        public InitializerBuilder enableDumpapp(Object provider) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(Object provider) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }
}
