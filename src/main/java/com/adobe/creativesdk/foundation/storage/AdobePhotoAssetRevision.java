/*
 * Holds the identifier of one photo asset revision, which is either newly generated, passed in
 * directly, or taken from the "/revisions/<id>" part of a link, and serializes that identifier as
 * a single object through Externalizable.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.ids.GuidGenerator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdobePhotoAssetRevision implements Externalizable {

    private String _GUID = null;

    /**
     * Externalizable needs this public no-argument constructor to deserialize, so the generated
     * GUID is then replaced by readExternal.
     */
    public AdobePhotoAssetRevision() {
        super();

        this._GUID = GuidGenerator.newGuid();
    }

    AdobePhotoAssetRevision(final String link, boolean isGUID) {
        super();

        if (isGUID)
            this._GUID = link;
        else {
            // For a link ending "/revisions/ab12", the first match yields "ab12"; with no match
            // the GUID stays null.
            Pattern p = Pattern.compile("/revisions/([a-zA-Z0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(link);

            if (m.find())
                this._GUID = m.group(1);
        }
    }

    public String getGUID() { return this._GUID; }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        this._GUID = (String)objectInput.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(this._GUID);
    }
}
