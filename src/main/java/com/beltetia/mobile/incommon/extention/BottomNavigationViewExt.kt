package com.beltetia.mobile.incommon.extention
