/*
 * Declares a controller type that adds nothing to what it inherits from ParamMap.
 */
package com.alletra.kiinii.event

import com.alletra.kiinii.params.ParamMap

class DefaultController:ParamMap()
