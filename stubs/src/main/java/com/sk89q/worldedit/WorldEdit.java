// Stand-in for WorldEdit 7's com.sk89q.worldedit.WorldEdit (stubs/).
package com.sk89q.worldedit;

public class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }
}
