package com.tj;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the Dropbox backup and restore tests: the stand-in keeps its files in a new folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class DropboxStorage {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File box;

    @Before
    public void useStubFolder() throws Exception {
        box = tmp.newFolder("box");
        System.setProperty("dropbox.stub.dir", box.getPath());
    }
}
