package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode

/** Where a subsection's items come from: the parameters of its query to the content server */
class GBSettingsContentSource(private val jsonNode: JsonNode) {
    fun getParams(): Map<String, String> = jsonNode.path("params").fields().asSequence().associate { it.key to it.value.asText() }
}
