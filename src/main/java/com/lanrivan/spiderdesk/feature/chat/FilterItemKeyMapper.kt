package com.lanrivan.spiderdesk.feature.chat
