// Stand-in for Google Play services' API client (the sign-in service is not rebuilt here): the
// signed-in player's connection, kept by GameHelper and handed to Games.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
}
