/*
 * Stand-in for the receipt of a purchase sent to the maker's receipt server.
 */
package com.aviary.android.feather.receipt;

public class Receipt {

	public final boolean restore;
	public final boolean newPurchase;
	public final String price;
	public final String productId;
	public final String orderId;
	public final long purchaseTime;
	public final String token;

	Receipt( Builder b ) {
		restore = b.restore;
		newPurchase = b.newPurchase;
		price = b.price;
		productId = b.productId;
		orderId = b.orderId;
		purchaseTime = b.purchaseTime;
		token = b.token;
	}

	public static class Builder {
		final boolean restore;
		boolean newPurchase;
		String price;
		String productId;
		String orderId;
		long purchaseTime;
		String token;

		public Builder( boolean restore ) {
			this.restore = restore;
		}

		public Builder isNewPurchase( boolean value ) {
			newPurchase = value;
			return this;
		}

		public Builder withPrice( String value ) {
			price = value;
			return this;
		}

		public Builder withProductId( String value ) {
			productId = value;
			return this;
		}

		public Builder withOrderId( String value ) {
			orderId = value;
			return this;
		}

		public Builder withPurchaseTime( long value ) {
			purchaseTime = value;
			return this;
		}

		public Builder withToken( String value ) {
			token = value;
			return this;
		}

		public Receipt build() {
			if ( productId == null ) throw new IllegalStateException( "no product id" );
			return new Receipt( this );
		}
	}
}
