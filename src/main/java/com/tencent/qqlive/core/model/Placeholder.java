package com.tencent.qqlive.core.model;

/*package*/ class Placeholder {
}
