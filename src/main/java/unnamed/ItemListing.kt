/*
 * A Callback specialized to ItemListingData that adds no members of its own.
 */
package unnamed

interface ItemListing : Callback<ItemListingData>
