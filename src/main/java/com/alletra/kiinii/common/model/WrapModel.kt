package com.alletra.kiinii.common.model

/**
 * 带类型的数据包裹类实体
 */
data class WrapModel(
    val type: Int,
    val data: Any
)
