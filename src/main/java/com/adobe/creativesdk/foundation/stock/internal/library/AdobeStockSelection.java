/*
 * Holds a chosen stock asset along with the IDs of the library and element it was saved to.
 * Externalizable writes and reads the three values in a fixed order.
 */
package com.adobe.creativesdk.foundation.stock.internal.library;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AdobeStockSelection implements Externalizable{


        private AdobeStockAsset _asset;
        private String _libraryID;
        private String _elementID;

        /**
         * Externalizable needs a public no-argument constructor to build the object before
         * readExternal fills in its fields.
         */
        public AdobeStockSelection() {}


        private AdobeStockSelection(AdobeStockAsset asset, String libraryID, String elementID)
        {
            _asset=asset;
            _libraryID=libraryID;
            _elementID=elementID;
        }


        /**
         * Returns null when the asset is null. The two IDs are stored as given and may be null.
         */
        public static AdobeStockSelection create( AdobeStockAsset asset, String libraryID, String elementID)
        {


                if (asset == null)
                    return null;

                return new AdobeStockSelection(asset, libraryID, elementID);

        }



        /**
         * Must read in the same order writeExternal writes: asset, library ID, element ID. Any
         * change to one method must be made in the other.
         */
        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {
            _asset=(AdobeStockAsset) in.readObject();
            _libraryID=(String) in.readObject();
            _elementID=(String) in.readObject();
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException
        {
            out.writeObject(this._asset);
            out.writeObject(this._libraryID);
            out.writeObject(this._elementID);
        }


}
