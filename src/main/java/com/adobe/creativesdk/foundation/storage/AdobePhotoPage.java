package com.adobe.creativesdk.foundation.storage;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AdobePhotoPage implements Externalizable
{
	private String _key;

	protected AdobePhotoPage()
	{
	}

    /**
     * Instantiates a new adobe photo page object
     *
     * @param key the key for the new page object
     */
	@Deprecated
	public AdobePhotoPage( String key )
	{
		this._key = key;
	}

    /**
     * Accesses the page key
     *
     * @return the key for the page
     */
	@Deprecated
	public String getKey() { return this._key; }

    /**
     * Used to compare page keys for a common page
     *
     * @param otherPage the page to compare to this page
     * @return true if both pages have the same key, else false
     */
	public boolean hasSameKey(AdobePhotoPage otherPage) {
		return otherPage.getKey().equals(this._key);
	}

    @Override
	@Deprecated
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		this._key = (String)objectInput.readObject();
	}

    @Override
	@Deprecated
	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		objectOutput.writeObject( this._key );
	}

}
