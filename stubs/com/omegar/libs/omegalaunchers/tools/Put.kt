// Stand-in for the Omega-R launchers library (not served by any registry here): a launcher extra written as `key put value`.
package com.omegar.libs.omegalaunchers.tools

infix fun String.put(value: Any?): Pair<String, Any?> = this to value
