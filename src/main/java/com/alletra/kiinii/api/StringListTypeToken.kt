/*
 * Gson type token that carries the full generic type ArrayList<String>.
 */
package com.alletra.kiinii.api

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class StringListTypeToken : TypeToken<ArrayList<String>>()
