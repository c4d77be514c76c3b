package com.peldeno.cc.modules.history

const val SESSION_TYPE = "Session_Type"
const val SESSION_ID = "Session_Id"
